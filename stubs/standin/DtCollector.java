/*
 * Stand-in for the analytics client's collector (part of standin.StandInServer, not of the app): POST /dt/events
 * takes one batch of events, keeps it, and answers {"Result":1} when the batch is well formed (a session id and a
 * non-empty data list of events that each name a category and an action), {"Result":0} otherwise.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DtCollector {

    public static final String PATH = "/dt/events";

    private static final List<JsonObject> BATCHES = new ArrayList<>();

    private DtCollector() {}

    static void register(HttpServer server) {
        server.createContext(PATH, DtCollector::serve);
    }

    /** The batches received so far, oldest first. */
    public static synchronized List<JsonObject> batches() {
        return new ArrayList<>(BATCHES);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject batch = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                if (body.isJsonObject()) batch = body.getAsJsonObject();
            } catch (RuntimeException e) {
                batch = null;
            }
        }
        if (batch == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        synchronized (DtCollector.class) {
            BATCHES.add(batch);
        }
        byte[] out = ("{\"Result\":" + (wellFormed(batch) ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean wellFormed(JsonObject batch) {
        if (!batch.has("sessionid") || !batch.has("data") || !batch.get("data").isJsonArray()) return false;
        if (batch.getAsJsonArray("data").isEmpty()) return false;
        for (JsonElement event : batch.getAsJsonArray("data")) {
            if (!event.isJsonObject() || !event.getAsJsonObject().has("category") || !event.getAsJsonObject().has("action")) {
                return false;
            }
        }
        return true;
    }
}
