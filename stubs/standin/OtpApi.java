/*
 * Stand-in for the payment API's SMS-code actions (part of standin.StandInServer, not of the app):
 * /sdk/v4/otp send and check (phone registration) and /sdk/v4/vdd unsubscribe and unsubscribe_confirm.
 * Each send issues a fresh 4-digit code for the request and prints it, as the SMS a person would read (lastSms gives it
 * the same way); check and confirm compare the code. A checked code issues the phone's VAS token and subscribes the
 * phone; a confirmed unsubscribe ends the subscription (PaymentState, which the vdd check reads).
 * Status codes: 200 done, 238 unsubscribed, 219 wrong code, 220 unknown or expired request, 400 bad phone,
 * 404 phone not subscribed.
 */
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.PaymentState.status;
import static standin.PaymentState.text;

public final class OtpApi {

    static final long CODE_LIFE_MS = 2 * 60 * 1000;
    static final int RESEND_DELAY_S = 30;

    /** A code sent for one request (a send token or an unsubscribe transaction). */
    private static final class Sent {
        final String phone;
        final String code;
        final long expiry;

        Sent(String phone, String code, long expiry) {
            this.phone = phone;
            this.code = code;
            this.expiry = expiry;
        }
    }

    private static final Map<String, Sent> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private OtpApi() {}

    public static void register() {
        PaymentApi.on("/sdk/v4/otp", "send", (body, query) -> send(body));
        PaymentApi.on("/sdk/v4/otp", "check", (body, query) -> check(body));
        PaymentApi.on("/sdk/v4/vdd", "unsubscribe", (body, query) -> unsubscribe(body));
        PaymentApi.on("/sdk/v4/vdd", "unsubscribe_confirm", (body, query) -> confirm(body));
    }

    /** The last code sent to this phone: what its owner reads in the SMS. */
    public static String lastSms(String phone) {
        return INBOX.get(phone);
    }

    private static PaymentApi.Answer send(JsonObject body) {
        String phone = text(body, "cell_phone_number");
        if (!phone.matches("09\\d{9}")) return new PaymentApi.Answer(400, status(400, "invalid phone number"));
        String token = UUID.randomUUID().toString();
        JsonObject answer = status(200, "code sent");
        answer.add("result_otp", sendCode(token, phone, "token"));
        return new PaymentApi.Answer(200, answer);
    }

    private static PaymentApi.Answer check(JsonObject body) {
        Sent sent = SENT.get(text(body, "token"));
        JsonObject failed = failure(sent, body);
        if (failed != null) return new PaymentApi.Answer(200, failed);
        SENT.remove(text(body, "token"));
        PaymentState.Phone phone = PaymentState.phone(sent.phone);
        phone.vasToken = UUID.randomUUID().toString();
        phone.state = PaymentState.SUBSCRIBED;
        JsonObject info = new JsonObject();
        info.addProperty("token", phone.vasToken);
        JsonObject answer = status(200, "phone registered");
        answer.add("result_otp", info);
        return new PaymentApi.Answer(200, answer);
    }

    private static PaymentApi.Answer unsubscribe(JsonObject body) {
        PaymentState.Phone phone = PaymentState.PHONES.get(text(body, "cell_phone_number"));
        String vasToken = text(body, "vas_token");
        if (phone == null || !PaymentState.SUBSCRIBED.equals(phone.state)
                || !(vasToken.isEmpty() || vasToken.equals(phone.vasToken))) {
            return new PaymentApi.Answer(200, status(404, "phone is not subscribed"));
        }
        String transactionId = UUID.randomUUID().toString();
        JsonObject answer = status(200, "code sent");
        answer.add("result_vdd_unsubscribe", sendCode(transactionId, phone.number, "transaction_id"));
        return new PaymentApi.Answer(200, answer);
    }

    private static PaymentApi.Answer confirm(JsonObject body) {
        Sent sent = SENT.get(text(body, "transaction_id"));
        JsonObject failed = failure(sent, body);
        if (failed != null) return new PaymentApi.Answer(200, failed);
        SENT.remove(text(body, "transaction_id"));
        PaymentState.phone(sent.phone).state = PaymentState.UNSUBSCRIBED;
        return new PaymentApi.Answer(200, status(238, "unsubscribed"));
    }

    /** Why the code in body does not match sent, or null when it does. */
    private static JsonObject failure(Sent sent, JsonObject body) {
        if (sent == null || !sent.phone.equals(text(body, "cell_phone_number")) || System.currentTimeMillis() > sent.expiry) {
            return status(220, "the code has expired, ask for a new one");
        }
        return sent.code.equals(text(body, "code")) ? null : status(219, "invalid code");
    }

    /** Sends a new code for the request key; returns the result part: the key, the code's expiry and resend delay. */
    private static JsonObject sendCode(String key, String phone, String keyName) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Sent sent = new Sent(phone, code, System.currentTimeMillis() + CODE_LIFE_MS);
        SENT.put(key, sent);
        INBOX.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        JsonObject info = new JsonObject();
        info.addProperty(keyName, key);
        info.addProperty("expiry", sent.expiry);
        info.addProperty("resend_delay", RESEND_DELAY_S);
        return info;
    }
}
