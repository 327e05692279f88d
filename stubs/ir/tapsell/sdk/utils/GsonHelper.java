/*
 * Stand-in for the ad SDK's shared Gson (not part of the app).
 */
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;

public final class GsonHelper {
    private static Gson gson;

    private GsonHelper() {
    }

    public static synchronized Gson getCustomGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
