package app.converter;

import com.google.gson.Gson;

/**
 * Holds the Gson that parses the messages of the bank pages.
 */
public final class JsonConverter {

    public final Gson parser;

    private JsonConverter(Gson parser) {
        this.parser = parser;
    }

    public static JsonConverter create(Gson parser) {
        return new JsonConverter(parser);
    }
}
