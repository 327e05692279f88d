/*
 * Stand-in for the ad SDK's native ad requests (not part of the app). A zone has an ad only when a caller has given it
 * one (bannerAds / videoAds: zone -> ad); each ad is handed out once. The answer comes later on the main thread, as
 * from the network: no network, an error for a blank zone id, the ad, or no ad.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.a.a.j;

import java.util.HashMap;
import java.util.Map;

public final class TapsellNativeManager {
    public static final Map<String, g> bannerAds = new HashMap<>();
    public static final Map<String, j> videoAds = new HashMap<>();

    private TapsellNativeManager() {
    }

    public static void getNativeBannerAd(Context context, final String zoneId, final d listener) {
        final boolean online = isOnline(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.b();
                } else if (zoneId == null || zoneId.trim().isEmpty()) {
                    listener.a("Invalid zone id");
                } else if (bannerAds.containsKey(zoneId)) {
                    listener.a(bannerAds.remove(zoneId));
                } else {
                    listener.a();
                }
            }
        });
    }

    public static void getNativeVideoAd(Context context, final String zoneId,
                                        final TapsellNativeVideoAdRequestListener listener) {
        final boolean online = isOnline(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    listener.onNoNetwork();
                } else if (zoneId == null || zoneId.trim().isEmpty()) {
                    listener.onError("Invalid zone id");
                } else if (videoAds.containsKey(zoneId)) {
                    listener.onAdAvailable(videoAds.remove(zoneId));
                } else {
                    listener.onNoAdAvailable();
                }
            }
        });
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
