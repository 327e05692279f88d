/*
 * Stand-in for the ad SDK's log (not part of the app).
 */
package ir.tapsell.sdk.c;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void a(String message) {
        Log.d("AdSdk", message);
    }
}
