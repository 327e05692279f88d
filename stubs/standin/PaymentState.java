/*
 * Stand-in for the payment API server's data (part of standin.StandInServer, not of the app): the registered devices,
 * the tracker events, the phones with their subscription state and VAS token, and the payments per cid. Every action
 * of /sdk/v4/ reads and changes this state; it lives as long as the server process.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PaymentState {

    /** A phone's subscription states (the vdd check answers 237 / 235 / 236 for them). */
    public static final String SUBSCRIBED = "subscribed";
    public static final String NOT_SUBSCRIBED = "not_subscribed";
    public static final String UNSUBSCRIBED = "unsubscribed";

    public static final class Device {
        public final String cid, uid, packageName, deviceId, appVersion, osVersion;

        Device(String cid, String uid, String packageName, String deviceId, String appVersion, String osVersion) {
            this.cid = cid;
            this.uid = uid;
            this.packageName = packageName;
            this.deviceId = deviceId;
            this.appVersion = appVersion;
            this.osVersion = osVersion;
        }
    }

    public static final class TrackEvent {
        public final String cid, uid, tag, event, time;

        TrackEvent(String cid, String uid, String tag, String event, String time) {
            this.cid = cid;
            this.uid = uid;
            this.tag = tag;
            this.event = event;
            this.time = time;
        }
    }

    public static final class Phone {
        public final String number;
        public volatile String vasToken = "";
        public volatile String state = NOT_SUBSCRIBED;

        Phone(String number) {
            this.number = number;
        }
    }

    /** Registered devices by cid. */
    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** Tracker events in the order received. */
    public static final List<TrackEvent> EVENTS = new CopyOnWriteArrayList<>();
    /** Phones by number. */
    public static final Map<String, Phone> PHONES = new ConcurrentHashMap<>();
    /** Amounts (rial) paid per cid. */
    public static final Map<String, List<Long>> PAYMENTS = new ConcurrentHashMap<>();

    private PaymentState() {}

    /** The phone's record, created (not subscribed, no token) on first use. */
    public static Phone phone(String number) {
        return PHONES.computeIfAbsent(number, Phone::new);
    }

    public static void addPayment(String cid, long amount) {
        PAYMENTS.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>()).add(amount);
    }

    /** An answer body {"status": {"code", "message", "serverDate" (seconds)}}, to which results are added. */
    public static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        status.addProperty("serverDate", System.currentTimeMillis() / 1000);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return body;
    }

    /** A string member of a request body, or "" when it is missing or not a string. */
    public static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
