/*
 * Stand-in for the payment API's bank-portal part (part of standin.StandInServer, not of the app): the transactions
 * the app opens, their bank pages and their verification.
 * POST /sdk/v4/send opens a transaction from the request (HTTP 400 for a missing api key, amount or order id): its
 * id, the app's terminal, the amount, its bank page's address, and the methods enabled for it (the bank portal
 * always, direct debit when the request names the paying phone).
 * The bank page GET /ipg/page?id= shows the transaction and a form; POST answer=pay (or cancel) ends it and answers a
 * page that hands the result to the app's bridge (ipgCallback({transaction_id, order_id, amount, success})).
 * POST /sdk/v4/verify (body transaction_id) confirms (200) only a paid transaction; 404 unknown, 403 not paid.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.PaymentState.status;
import static standin.PaymentState.text;

public final class IpgApi {

    /** The app's terminal: number, name. */
    static final String[] TERMINAL = {"71001", "Kingdom Affairs store"};

    public static final class Transaction {
        public final String id = UUID.randomUUID().toString();
        public final long amount, orderId;
        public final String phone, cid, uid;
        /** Set once its bank page was answered. */
        public volatile boolean paid, ended;

        Transaction(long amount, long orderId, String phone, String cid, String uid) {
            this.amount = amount;
            this.orderId = orderId;
            this.phone = phone;
            this.cid = cid;
            this.uid = uid;
        }
    }

    /** Transactions by id. */
    public static final Map<String, Transaction> TRANSACTIONS = new ConcurrentHashMap<>();

    private IpgApi() {}

    static void register(HttpServer server) {
        actions();
        server.createContext("/ipg/page", IpgApi::page);
    }

    /** Adds the /send and /verify actions (public: tests restore them after replacing one). */
    public static void actions() {
        PaymentApi.on("/sdk/v4/send", null, IpgApi::send);
        PaymentApi.on("/sdk/v4/verify", null, IpgApi::verify);
    }

    /** Body amount, orderId, apiKey, phoneNumber (TransactionRequest's names). */
    static PaymentApi.Answer send(JsonObject body, Map<String, String> query) {
        long amount, orderId;
        try {
            amount = Long.parseLong(text(body, "amount"));
            orderId = Long.parseLong(text(body, "orderId"));
        } catch (NumberFormatException e) {
            amount = orderId = 0;
        }
        if (text(body, "apiKey").isEmpty() || amount <= 0 || orderId <= 0) {
            return new PaymentApi.Answer(400, status(400, "api key, amount and order id are required"));
        }
        Transaction t = new Transaction(amount, orderId, text(body, "phoneNumber"), query.getOrDefault("cid", ""),
                query.getOrDefault("uid", ""));
        TRANSACTIONS.put(t.id, t);
        JsonObject data = new JsonObject();
        data.addProperty("transactionId", t.id);
        data.addProperty("amount", String.valueOf(amount));
        data.addProperty("terminalNumber", TERMINAL[0]);
        data.addProperty("terminalName", TERMINAL[1]);
        data.addProperty("url", DirectDebitApi.BASE + "/ipg/page?id=" + t.id);
        data.addProperty("innerPayment", false);
        data.addProperty("bankPortal", true);
        data.addProperty("wallet", false);
        data.addProperty("directDebit", !t.phone.isEmpty());
        JsonObject answer = status(200, "transaction opened");
        answer.add("data", data);
        return new PaymentApi.Answer(200, answer);
    }

    static PaymentApi.Answer verify(JsonObject body, Map<String, String> query) {
        String id = text(body, "transaction_id");
        Transaction t = TRANSACTIONS.get(id);
        if (t == null) return new PaymentApi.Answer(200, status(404, "unknown transaction"));
        if (!t.paid && !DirectDebitApi.PAID.contains(id)) return new PaymentApi.Answer(200, status(403, "transaction not paid"));
        JsonObject answer = status(200, "transaction verified");
        answer.add("result_verify", result(t));
        return new PaymentApi.Answer(200, answer);
    }

    static JsonObject result(Transaction t) {
        JsonObject json = new JsonObject();
        json.addProperty("transaction_id", t.id);
        json.addProperty("order_id", String.valueOf(t.orderId));
        json.addProperty("amount", String.valueOf(t.amount));
        json.addProperty("success", t.paid);
        return json;
    }

    /** The bank page: GET shows the payment, POST answer=pay|cancel ends it and hands the result to the app. */
    static void page(HttpExchange exchange) throws IOException {
        Transaction t = TRANSACTIONS.get(PaymentApi.query(exchange.getRequestURI().getRawQuery()).getOrDefault("id", ""));
        if (t == null || t.ended) {
            DirectDebitApi.html(exchange, 404, "<p>This payment is unknown or already answered.</p>");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            DirectDebitApi.html(exchange, 200, "<h1>" + TERMINAL[1] + " (" + TERMINAL[0] + ")</h1><p>Order " + t.orderId + ": "
                    + t.amount + " rial.</p><form method='post'>"
                    + "<button name='answer' value='pay'>Pay</button><button name='answer' value='cancel'>Cancel</button></form>");
            return;
        }
        String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        t.paid = form.contains("answer=pay");
        t.ended = true;
        JsonObject result = result(t);
        DirectDebitApi.html(exchange, 200, "<p>" + (t.paid ? "Paid." : "Cancelled.") + "</p><script>" + DirectDebitApi.BRIDGE
                + ".ipgCallback('" + result + "');</script>");
    }
}
