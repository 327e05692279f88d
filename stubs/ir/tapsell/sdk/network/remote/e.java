/*
 * Stand-in for the ad SDK's tracker caller (not part of the app): the ad network is not here, so a call is recorded.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class e {
    public static final List<String> calledUrls = new ArrayList<>();

    private e() {
    }

    public static void a(Context context, String trackerUrl) {
        calledUrls.add(trackerUrl);
    }
}
