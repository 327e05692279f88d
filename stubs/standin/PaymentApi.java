/*
 * Stand-in for the payment API's server (part of standin.StandInServer, not of the app): the paths under /sdk/v4/.
 * A request is routed by its path and its "action" query parameter (none for paths without actions); the handler
 * gets the JSON body and the query, and its answer is written as JSON with the HTTP status it gives.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentApi {

    /** One action's work: the answer's status and body. */
    public interface Action {
        Answer handle(JsonObject body, Map<String, String> query) throws IOException;
    }

    public static final class Answer {
        public final int status;
        public final Object body;

        public Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private PaymentApi() {}

    /** Adds the handler of path (as "/sdk/v4/otp") and action (null for a path without actions). */
    public static void on(String path, String action, Action handler) {
        ACTIONS.put(path + "#" + (action == null ? "" : action), handler);
    }

    static void register(HttpServer server) {
        server.createContext("/sdk/v4/", PaymentApi::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String action = query.get("action");
        Action handler = ACTIONS.get(exchange.getRequestURI().getPath() + "#" + (action == null ? "" : action));
        Answer answer;
        if (handler == null) {
            answer = new Answer(404, null);
        } else {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            answer = handler.handle(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), query);
        }
        byte[] out = (answer.body == null ? "" : GSON.toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
