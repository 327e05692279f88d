/*
 * Stand-in for the ad SDK's entry calls (not part of the app). It keeps the settings the module forwards in the app's
 * preferences, and serves an ad for a zone only when a caller has given it one there (zoneAds: zone -> ad id).
 * A requested ad is ready (readyAds: ad id -> cache type) until it is shown (shownAds).
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class e_2 {
    public static final Map<String, String> zoneAds = new HashMap<>();
    public static final Map<String, Integer> readyAds = new HashMap<>();
    public static final List<String> shownAds = new ArrayList<>();

    private e_2() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    /** Version of this SDK. */
    public static String a() {
        return "stand-in-1";
    }

    /** Initializes the SDK with the app's key. */
    public static void b(Context context, String appKey) {
        prefs(context).edit().putString("app_key", appKey).apply();
    }

    public static String b(Context context) {
        return prefs(context).getString("app_user_id", null);
    }

    public static void a(Context context, String appUserId) {
        prefs(context).edit().putString("app_user_id", appUserId).apply();
    }

    public static boolean a(Context context) {
        return prefs(context).getBoolean("debug", false);
    }

    public static void a(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    /** Bandwidth limit in bytes per second. */
    public static void b(Activity activity, int bytesPerSecond) {
        prefs(activity).edit().putInt("max_bandwidth", bytesPerSecond).apply();
    }

    /** Bandwidth limit in percent per minute. */
    public static void c(Activity activity, int percentPerMinute) {
        prefs(activity).edit().putInt("max_bandwidth_percent", percentPerMinute).apply();
    }

    public static void c(Activity activity) {
        prefs(activity).edit().remove("max_bandwidth").remove("max_bandwidth_percent").apply();
    }

    public static void a(Activity activity, int permissionCategory) {
        prefs(activity).edit().putInt("permission_category", permissionCategory).apply();
    }

    /** Requests an ad for the zone: it becomes ready if the zone has one. */
    public static void a(Activity activity, String zoneId, TapsellAdRequestOptions options) {
        String adId = zoneAds.remove(zoneId);
        if (adId != null) {
            readyAds.put(adId, options.getCacheType());
        }
    }

    /** Shows a ready ad; an unknown or already shown id shows nothing. */
    public static void a(Activity activity, String adId, boolean showDialog, boolean backDisabled, int animation,
                         boolean iconDisabled) {
        if (readyAds.remove(adId) != null) {
            shownAds.add(adId);
        }
    }
}
