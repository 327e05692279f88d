/*
 * Stand-in for the payment API's SMS-code actions (part of standin.StandInServer, not of the app):
 * /sdk/v4/otp send and check (phone registration) and /sdk/v4/vdd unsubscribe and unsubscribe_confirm.
 * Each send issues a fresh 4-digit code for the request and prints it, as the SMS a person would read (lastSms gives it
 * the same way); check and confirm compare the code. A checked code issues the phone's VAS token and subscribes the
 * phone; a confirmed unsubscribe ends the subscription. Answers: status code 200 on success, 238 unsubscribed,
 * 219 wrong code, 220 unknown or expired request, 400 bad phone, 404 phone not subscribed.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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

    /** Phones with their VAS token and subscription (until the shared payment state holds them). */
    private static final class Phones {
        static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
        static final Map<String, Boolean> SUBSCRIBED = new ConcurrentHashMap<>();

        static void subscribe(String phone, String vasToken) {
            TOKENS.put(phone, vasToken);
            SUBSCRIBED.put(phone, true);
        }

        static void unsubscribe(String phone) {
            SUBSCRIBED.put(phone, false);
        }

        static boolean subscribed(String phone) {
            return SUBSCRIBED.getOrDefault(phone, false);
        }

        static String vasToken(String phone) {
            return TOKENS.get(phone);
        }
    }

    static void register() {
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
        if (!phone.matches("09\\d{9}")) return answer(400, status(400, "invalid phone number"), null, null);
        String token = UUID.randomUUID().toString();
        Sent sent = sendCode(token, phone);
        return answer(200, status(200, "code sent"), "result_otp", info("token", token, sent.expiry));
    }

    private static PaymentApi.Answer check(JsonObject body) {
        Sent sent = SENT.get(text(body, "token"));
        Map<String, Object> failed = failure(sent, body);
        if (failed != null) return answer(200, failed, null, null);
        SENT.remove(text(body, "token"));
        String vasToken = UUID.randomUUID().toString();
        Phones.subscribe(sent.phone, vasToken);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", vasToken);
        return answer(200, status(200, "phone registered"), "result_otp", info);
    }

    private static PaymentApi.Answer unsubscribe(JsonObject body) {
        String phone = text(body, "cell_phone_number");
        String vasToken = text(body, "vas_token");
        if (!Phones.subscribed(phone) || !(vasToken.isEmpty() || vasToken.equals(Phones.vasToken(phone)))) {
            return answer(200, status(404, "phone is not subscribed"), null, null);
        }
        String transactionId = UUID.randomUUID().toString();
        Sent sent = sendCode(transactionId, phone);
        return answer(200, status(200, "code sent"), "result_vdd_unsubscribe", info("transaction_id", transactionId, sent.expiry));
    }

    private static PaymentApi.Answer confirm(JsonObject body) {
        Sent sent = SENT.get(text(body, "transaction_id"));
        Map<String, Object> failed = failure(sent, body);
        if (failed != null) return answer(200, failed, null, null);
        SENT.remove(text(body, "transaction_id"));
        Phones.unsubscribe(sent.phone);
        return answer(200, status(238, "unsubscribed"), null, null);
    }

    /** Why the code in body does not match sent, or null when it does. */
    private static Map<String, Object> failure(Sent sent, JsonObject body) {
        if (sent == null || !sent.phone.equals(text(body, "cell_phone_number")) || System.currentTimeMillis() > sent.expiry) {
            return status(220, "the code has expired, ask for a new one");
        }
        if (!sent.code.equals(text(body, "code"))) return status(219, "invalid code");
        return null;
    }

    private static Sent sendCode(String key, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Sent sent = new Sent(phone, code, System.currentTimeMillis() + CODE_LIFE_MS);
        SENT.put(key, sent);
        INBOX.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return sent;
    }

    private static Map<String, Object> info(String idKey, String id, long expiry) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put(idKey, id);
        info.put("expiry", expiry);
        info.put("resend_delay", RESEND_DELAY_S);
        return info;
    }

    private static Map<String, Object> status(int code, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("message", message);
        status.put("serverDate", System.currentTimeMillis() / 1000);
        return status;
    }

    private static PaymentApi.Answer answer(int httpStatus, Map<String, Object> status, String resultKey, Object result) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        if (resultKey != null) out.put(resultKey, result);
        return new PaymentApi.Answer(httpStatus, out);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
