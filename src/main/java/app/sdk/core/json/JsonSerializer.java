/*
 * Encodes a request body as UTF-8 JSON through the shared JsonKey-aware Gson.
 */
package app.sdk.core.json;

import app.sdk.core.rest.common.Serializer;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes request bodies as JSON with the Gson RestClient also reads answers with.
 */
public final class JsonSerializer implements Serializer {

    public final Gson gson;

    public JsonSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void serialize(Object body, OutputStream out) throws IOException {
        // Fixes UTF-8 here, whatever the platform's default charset is.
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        gson.toJson(body, writer);
        // Closing flushes the writer's buffered characters into out; without it the body could be
        // cut short. It also closes out itself.
        writer.close();
    }
}
