/*
 * Stand-in for the payment API server (part of standin.StandInServer, not of the app): device registration, the
 * tracker, the VAS active-user check and the per-cid report, over the data in PaymentState.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class CoreActions {

    private CoreActions() {}

    public static void register() {
        PaymentApi.on("/sdk/v4/register", null, CoreActions::registerDevice);
        PaymentApi.on("/sdk/v4/tracker", null, CoreActions::track);
        PaymentApi.on("/sdk/v4/vdd", "check", CoreActions::checkActiveUser);
        PaymentApi.on("/sdk/v4/report", "cid_amount", CoreActions::report);
    }

    /** Query cid, uid; body package_name, device_id, app_version, os_version. */
    static PaymentApi.Answer registerDevice(JsonObject body, Map<String, String> query) {
        String cid = query.getOrDefault("cid", "");
        String packageName = PaymentState.text(body, "package_name");
        if (cid.isEmpty() || packageName.isEmpty()) {
            return new PaymentApi.Answer(400, PaymentState.status(400, "cid and package_name are required"));
        }
        PaymentState.DEVICES.put(cid, new PaymentState.Device(cid, query.getOrDefault("uid", ""), packageName,
                PaymentState.text(body, "device_id"), PaymentState.text(body, "app_version"),
                PaymentState.text(body, "os_version")));
        return new PaymentApi.Answer(200, PaymentState.status(200, "device registered"));
    }

    /** Query cid, uid; body events: [{tag, event, time}]. */
    static PaymentApi.Answer track(JsonObject body, Map<String, String> query) {
        JsonElement events = body.get("events");
        if (events == null || !events.isJsonArray() || events.getAsJsonArray().size() == 0) {
            return new PaymentApi.Answer(400, PaymentState.status(400, "no events"));
        }
        JsonArray list = events.getAsJsonArray();
        for (JsonElement e : list) {
            if (!e.isJsonObject() || PaymentState.text(e.getAsJsonObject(), "tag").isEmpty()) {
                return new PaymentApi.Answer(400, PaymentState.status(400, "an event without a tag"));
            }
        }
        for (JsonElement e : list) {
            JsonObject event = e.getAsJsonObject();
            PaymentState.EVENTS.add(new PaymentState.TrackEvent(query.getOrDefault("cid", ""),
                    query.getOrDefault("uid", ""), PaymentState.text(event, "tag"),
                    PaymentState.text(event, "event"), PaymentState.text(event, "time")));
        }
        return new PaymentApi.Answer(200, PaymentState.status(200, list.size() + " events saved"));
    }

    /**
     * Body cell_phone_number, vas_token ("" for a phone the host gave). A given token must be the phone's; then 237
     * subscribed, 235 not subscribed (or unknown phone), 236 unsubscribed.
     */
    static PaymentApi.Answer checkActiveUser(JsonObject body, Map<String, String> query) {
        String number = PaymentState.text(body, "cell_phone_number");
        String token = PaymentState.text(body, "vas_token");
        if (number.isEmpty()) {
            return new PaymentApi.Answer(400, PaymentState.status(400, "cell_phone_number is required"));
        }
        PaymentState.Phone phone = PaymentState.PHONES.get(number);
        if (!token.isEmpty() && (phone == null || !token.equals(phone.vasToken))) {
            return new PaymentApi.Answer(200, PaymentState.status(401, "invalid vas token"));
        }
        String state = phone == null ? PaymentState.NOT_SUBSCRIBED : phone.state;
        if (PaymentState.SUBSCRIBED.equals(state)) {
            return new PaymentApi.Answer(200, PaymentState.status(237, "user is subscribed"));
        }
        if (PaymentState.UNSUBSCRIBED.equals(state)) {
            return new PaymentApi.Answer(200, PaymentState.status(236, "user has unsubscribed"));
        }
        return new PaymentApi.Answer(200, PaymentState.status(235, "user is not subscribed"));
    }

    /** Query cid: the count and total of the payments made under it (603). */
    static PaymentApi.Answer report(JsonObject body, Map<String, String> query) {
        String cid = query.getOrDefault("cid", "");
        if (cid.isEmpty()) {
            return new PaymentApi.Answer(400, PaymentState.status(400, "cid is required"));
        }
        List<Long> payments = PaymentState.PAYMENTS.getOrDefault(cid, List.of());
        long total = 0;
        for (long amount : payments) {
            total += amount;
        }
        JsonObject report = new JsonObject();
        report.addProperty("count_amount", payments.size());
        report.addProperty("total_amount", String.valueOf(total));
        JsonObject answer = PaymentState.status(603, "report of " + cid);
        answer.add("result_report_cid_amount", report);
        return new PaymentApi.Answer(200, answer);
    }
}
