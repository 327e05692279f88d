package app.sdk;

import app.json.annotation.JsonKey;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * The one JSON setup of the SDK: a field is named on the wire by its JsonKey, else by its own name.
 */
public final class JsonSettings {

    public Gson build() {
        return new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                JsonKey key = f.getAnnotation(JsonKey.class);
                return key != null ? key.value() : f.getName();
            }
        }).create();
    }
}
