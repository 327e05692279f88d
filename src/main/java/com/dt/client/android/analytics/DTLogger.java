package com.dt.client.android.analytics;

import android.util.Log;

/**
 * Writes the client's log lines in debug mode only.
 */
public final class DTLogger {

    private DTLogger() {
    }

    public static void logWrite(String tag, String msg) {
        if (DTConstant.DEVELOP_MODE) Log.d(tag, msg);
    }
}
