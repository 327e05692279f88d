/*
 * Stand-in for the payment API's direct-debit part (part of standin.StandInServer, not of the app): the banks, the
 * paymans (signed direct-debit contracts) kept per phone, the payments made with them, and the bank pages where a
 * payman is signed.
 * /sdk/v4/directdebit: list (the paying phone's paymans), bank_list, create (a payman to sign on its bank page), pay
 * (status 200 = payment completed; 403 payman not usable now, 402 over its limit, 404 unknown payman or transaction,
 * 409 transaction already paid). /sdk/v4/vdd: terminal_info (banks, terminal and form texts), create (234 = sign on
 * the bank page; 400 no phone, 401 wrong VAS token, 404 unknown bank).
 * Bank pages: GET /directdebit/page?id= and /vdd/page?id= show the contract; POST answer=sign (or cancel) signs it and
 * answers a page that hands the result to the app's bridge (directDebitCallback(payman) / VDDCallback({status})).
 * A signed VAS payman subscribes its phone (the vdd check). /vdd/info is the service's info page. A payment is kept on its payman and in PaymentState.PAYMENTS (the report).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.PaymentState.status;
import static standin.PaymentState.text;

public final class DirectDebitApi {

    static final String BASE = "http://127.0.0.1:" + StandInServer.PORT;
    /** The most one payment with a payman may take (rial). */
    static final long PAY_LIMIT = 5_000_000;
    /** The name under which the app's web page gives the pages its bridge. */
    static final String BRIDGE = "LorneLix";

    /** The banks that sign paymans: id, title, image (the app's drawable of the bank), code. */
    static final String[][] BANKS = {
            {"1", "Bank Mellat", "mellat", "012"}, {"2", "Bank Melli", "melli", "017"},
            {"3", "Saman Bank", "saman", "056"}, {"4", "Parsian Bank", "parsian", "054"},
            {"5", "Pasargad Bank", "pasargad", "057"}, {"6", "Tejarat Bank", "tejarat", "018"},
            {"7", "Bank Saderat", "saderat", "019"}, {"8", "Bank Sepah", "sepah", "015"}};

    /** The VAS service's terminal, texts and price. */
    static final String[] VAS_TERMINAL = {"72001", "Kingdom Affairs subscription"};
    static final long VAS_PRICE = 50_000;

    public static final class Payman {
        public final String id = UUID.randomUUID().toString();
        public final String salt = UUID.randomUUID().toString().replace("-", "");
        public final String phone, cid, bankId, serverDate;
        public final long expiry, amountLimit;
        public final int daily, monthly;
        public final boolean vas;
        public volatile boolean signed;
        /** Payments made: [epoch seconds, amount]. */
        public final List<long[]> payments = new CopyOnWriteArrayList<>();

        Payman(String phone, String cid, String bankId, long start, long expiry, int daily, int monthly, boolean vas) {
            this.phone = phone;
            this.cid = cid;
            this.bankId = bankId;
            this.serverDate = String.valueOf(start);
            this.expiry = expiry;
            this.amountLimit = PAY_LIMIT;
            this.daily = daily;
            this.monthly = monthly;
            this.vas = vas;
        }

        /** Signed, not expired, and fewer payments today / this month (UTC) than its counts allow. */
        public boolean enabled(long now) {
            if (!signed || now >= expiry) return false;
            ZonedDateTime today = Instant.ofEpochSecond(now).atZone(ZoneOffset.UTC);
            int day = 0, month = 0;
            for (long[] p : payments) {
                ZonedDateTime t = Instant.ofEpochSecond(p[0]).atZone(ZoneOffset.UTC);
                if (t.getYear() == today.getYear() && t.getMonth() == today.getMonth()) {
                    month++;
                    if (t.getDayOfMonth() == today.getDayOfMonth()) day++;
                }
            }
            return day < daily && month < monthly;
        }
    }

    /** Signed paymans by phone. */
    public static final Map<String, List<Payman>> PAYMANS = new ConcurrentHashMap<>();
    /** Paymans waiting on their bank page, by page id. */
    static final Map<String, Payman> PENDING = new ConcurrentHashMap<>();
    /** Transactions paid by direct debit. */
    static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private DirectDebitApi() {}

    static void register(HttpServer server) {
        PaymentApi.on("/sdk/v4/directdebit", "list", (body, query) -> list(body));
        PaymentApi.on("/sdk/v4/directdebit", "bank_list", (body, query) -> bankList());
        PaymentApi.on("/sdk/v4/directdebit", "create", DirectDebitApi::create);
        PaymentApi.on("/sdk/v4/directdebit", "pay", DirectDebitApi::pay);
        PaymentApi.on("/sdk/v4/vdd", "terminal_info", (body, query) -> terminalInfo());
        PaymentApi.on("/sdk/v4/vdd", "create", DirectDebitApi::vddCreate);
        server.createContext("/directdebit/page", DirectDebitApi::page);
        server.createContext("/vdd/page", DirectDebitApi::page);
        server.createContext("/vdd/info", exchange -> html(exchange, 200, "<h1>" + VAS_TERMINAL[1] + "</h1><p>A direct debit of "
                + VAS_PRICE + " rial a month from your bank account; cancel it any time from the app.</p>"));
    }

    /** The paying phone of a transaction the /send action made, or null. */
    static String phoneOf(String transactionId) {
        IpgApi.Transaction t = IpgApi.TRANSACTIONS.get(transactionId);
        return t == null || t.phone.isEmpty() ? null : t.phone;
    }

    /** The transaction's amount (rial), order id, terminal number and name; or null. */
    static String[] transactionInfo(String transactionId) {
        IpgApi.Transaction t = IpgApi.TRANSACTIONS.get(transactionId);
        return t == null ? null : new String[]{String.valueOf(t.amount), String.valueOf(t.orderId), IpgApi.TERMINAL[0], IpgApi.TERMINAL[1]};
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject bank(String id) {
        for (String[] b : BANKS) {
            if (b[0].equals(id)) {
                JsonObject bank = new JsonObject();
                bank.addProperty("id", b[0]);
                bank.addProperty("title", b[1]);
                bank.addProperty("image", b[2]);
                bank.addProperty("code", b[3]);
                return bank;
            }
        }
        return null;
    }

    static JsonArray banks() {
        JsonArray list = new JsonArray();
        for (String[] b : BANKS) list.add(bank(b[0]));
        return list;
    }

    static JsonObject paymanJson(Payman p) {
        JsonObject json = new JsonObject();
        json.add("bank", bank(p.bankId));
        json.addProperty("amount", String.valueOf(p.amountLimit));
        json.addProperty("enabled", p.enabled(now()));
        json.addProperty("salt", p.salt);
        json.addProperty("server_date", p.serverDate);
        return json;
    }

    /** Body transactionId: the paymans of the transaction's phone. */
    static PaymentApi.Answer list(JsonObject body) {
        String phone = phoneOf(text(body, "transactionId"));
        if (phone == null) return new PaymentApi.Answer(200, status(404, "unknown transaction"));
        JsonArray list = new JsonArray();
        for (Payman p : PAYMANS.getOrDefault(phone, List.of())) list.add(paymanJson(p));
        JsonObject answer = status(200, list.size() + " paymans");
        answer.add("result_directdebit_list", list);
        return new PaymentApi.Answer(200, answer);
    }

    static PaymentApi.Answer bankList() {
        JsonObject answer = status(200, "banks");
        answer.add("result_bank_list", banks());
        return new PaymentApi.Answer(200, answer);
    }

    /** Body transactionId, startDate, expiryDate (seconds), bankId, dailyCount, monthlyCount. */
    static PaymentApi.Answer create(JsonObject body, Map<String, String> query) {
        String phone = phoneOf(text(body, "transactionId"));
        if (phone == null) return new PaymentApi.Answer(200, status(404, "unknown transaction"));
        if (bank(text(body, "bankId")) == null) return new PaymentApi.Answer(200, status(404, "unknown bank"));
        long start, expiry;
        int daily, monthly;
        try {
            start = Long.parseLong(text(body, "startDate"));
            expiry = Long.parseLong(text(body, "expiryDate"));
            daily = Integer.parseInt(text(body, "dailyCount"));
            monthly = Integer.parseInt(text(body, "monthlyCount"));
        } catch (NumberFormatException e) {
            return new PaymentApi.Answer(200, status(400, "dates and counts must be numbers"));
        }
        if (expiry <= start || daily < 1 || monthly < daily) {
            return new PaymentApi.Answer(200, status(400, "invalid period or counts"));
        }
        Payman p = new Payman(phone, query.getOrDefault("cid", ""), text(body, "bankId"), start, expiry, daily, monthly, false);
        PENDING.put(p.id, p);
        JsonObject info = new JsonObject();
        info.addProperty("url", BASE + "/directdebit/page?id=" + p.id);
        JsonObject answer = status(200, "sign the payman on the bank page");
        answer.add("result_directdebit_create", info);
        return new PaymentApi.Answer(200, answer);
    }

    /** Body transactionId, salt, serverDate: pays the transaction with the phone's payman of that salt. */
    static PaymentApi.Answer pay(JsonObject body, Map<String, String> query) {
        String transactionId = text(body, "transactionId");
        String phone = phoneOf(transactionId);
        String[] info = transactionInfo(transactionId);
        if (phone == null || info == null) return new PaymentApi.Answer(200, status(404, "unknown transaction"));
        Payman payman = null;
        for (Payman p : PAYMANS.getOrDefault(phone, List.of())) {
            if (p.salt.equals(text(body, "salt")) && p.serverDate.equals(text(body, "serverDate"))) payman = p;
        }
        long amount = Long.parseLong(info[0]);
        int code;
        String message;
        if (payman == null) {
            code = 404;
            message = "unknown payman";
        } else if (PAID.contains(transactionId) || IpgApi.TRANSACTIONS.get(transactionId).paid) {
            code = 409;
            message = "transaction already paid";
        } else if (!payman.enabled(now())) {
            code = 403;
            message = "payman expired or its payment count used up";
        } else if (amount > payman.amountLimit) {
            code = 402;
            message = "amount over the payman's limit";
        } else {
            code = 200;
            message = "payment completed";
            PAID.add(transactionId);
            payman.payments.add(new long[]{now(), amount});
            PaymentState.addPayment(query.getOrDefault("cid", ""), amount);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("transaction_id", transactionId);
        pay.addProperty("order_id", info[1]);
        pay.addProperty("amount", info[0]);
        JsonObject terminal = new JsonObject();
        terminal.addProperty("id", info[2]);
        terminal.addProperty("title", info[3]);
        pay.add("terminal", terminal);
        if (payman != null) pay.add("bank", bank(payman.bankId));
        pay.addProperty("status", code == 200);
        JsonObject answer = status(code, message);
        answer.add("result_directdebit_pay", pay);
        return new PaymentApi.Answer(200, answer);
    }

    static PaymentApi.Answer terminalInfo() {
        JsonObject terminal = new JsonObject();
        terminal.addProperty("id", VAS_TERMINAL[0]);
        terminal.addProperty("title", VAS_TERMINAL[1]);
        JsonObject sdk = new JsonObject();
        sdk.addProperty("title", "Subscribe by direct debit");
        sdk.addProperty("bank_label", "Your bank");
        sdk.addProperty("form_title", "Direct debit contract");
        sdk.addProperty("service_info", "About the subscription");
        sdk.addProperty("info_url", BASE + "/vdd/info");
        sdk.addProperty("price", VAS_PRICE + " rial a month");
        JsonObject info = new JsonObject();
        info.add("bank", banks());
        info.add("terminal", terminal);
        info.add("sdk", sdk);
        JsonObject answer = status(200, "terminal info");
        answer.add("result_vdd_terminal_info", info);
        return new PaymentApi.Answer(200, answer);
    }

    /** Body mobile, token ("" for the phone of the payment settings), bankId. */
    static PaymentApi.Answer vddCreate(JsonObject body, Map<String, String> query) {
        String mobile = text(body, "mobile");
        String token = text(body, "token");
        if (mobile.isEmpty()) return new PaymentApi.Answer(200, status(400, "mobile is required"));
        PaymentState.Phone phone = PaymentState.PHONES.get(mobile);
        if (!token.isEmpty() && (phone == null || !token.equals(phone.vasToken))) {
            return new PaymentApi.Answer(200, status(401, "invalid vas token"));
        }
        if (bank(text(body, "bankId")) == null) return new PaymentApi.Answer(200, status(404, "unknown bank"));
        ZonedDateTime start = Instant.ofEpochSecond(now()).atZone(ZoneOffset.UTC);
        Payman p = new Payman(mobile, query.getOrDefault("cid", ""), text(body, "bankId"), now(),
                start.plusYears(1).toEpochSecond(), 1, 1, true);
        PENDING.put(p.id, p);
        JsonObject info = new JsonObject();
        info.addProperty("url", BASE + "/vdd/page?id=" + p.id);
        JsonObject answer = status(234, "sign the payman on the bank page");
        answer.add("result_vdd_payman_create", info);
        return new PaymentApi.Answer(200, answer);
    }

    /** A bank page: GET shows the contract, POST answer=sign|cancel ends it and hands the result to the app. */
    static void page(HttpExchange exchange) throws IOException {
        Payman p = PENDING.get(PaymentApi.query(exchange.getRequestURI().getRawQuery()).getOrDefault("id", ""));
        if (p == null) {
            html(exchange, 404, "<p>This contract is unknown or already answered.</p>");
            return;
        }
        String[] bank = BANKS[Integer.parseInt(p.bankId) - 1];
        if (!"POST".equals(exchange.getRequestMethod())) {
            html(exchange, 200, "<h1>" + bank[1] + "</h1><p>Direct debit contract for " + p.phone + ": up to " + p.amountLimit
                    + " rial a payment, " + p.daily + " a day, " + p.monthly + " a month, until "
                    + Instant.ofEpochSecond(p.expiry) + ".</p><form method='post'>"
                    + "<button name='answer' value='sign'>Sign</button><button name='answer' value='cancel'>Cancel</button></form>");
            return;
        }
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean sign = URLDecoder.decode(form, StandardCharsets.UTF_8).contains("answer=sign");
        PENDING.remove(p.id);
        String result;
        if (p.vas) {
            if (sign) {
                keep(p);
                PaymentState.phone(p.phone).state = PaymentState.SUBSCRIBED;
            }
            result = "VDDCallback('{\"status\":" + sign + "}')";
        } else if (sign) {
            keep(p);
            result = "directDebitCallback('" + paymanJson(p) + "')";
        } else {
            result = "directDebitCallback(null)";
        }
        html(exchange, 200, "<p>" + (sign ? "Signed." : "Cancelled.") + "</p><script>" + BRIDGE + "." + result + ";</script>");
    }

    static void keep(Payman p) {
        p.signed = true;
        PAYMANS.computeIfAbsent(p.phone, k -> new CopyOnWriteArrayList<>()).add(p);
    }

    static void html(HttpExchange exchange, int code, String body) throws IOException {
        byte[] out = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
