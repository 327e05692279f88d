/*
 * Wraps android.util.Log behind one shared instance that prints nothing until setEnabled(true);
 * each method returns 0 when suppressed, otherwise Log's result, or 1 for the chunked variants.
 */
package ir.tapsell.sdk.ads;

import android.util.Log;

class Logger {

    protected static Logger instance;

    /**
     * Off by default; EventTracker.setDebugLogging switches it.
     */
    private transient boolean enabled = false;
    /**
     * Nothing in this class changes the level from INFO, so debug always returns 0 without
     * printing.
     */
    private transient int logLevel = Log.INFO;

    private Logger() {
    }

    static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    int debug(String tag, String msg) {
        if (!enabled)
            return 0;
        if (logLevel > Log.DEBUG)
            return 0;
        return Log.d(tag, msg);
    }

    /**
     * Splits msg into 1000-character pieces, e.g. 2,500 characters are logged as 0-1000, 1000-2000
     * and 2000-2500.
     */
    int errorChunked(String tag, String msg) {
        if (!enabled)
            return 0;
        if (logLevel > Log.ERROR)
            return 0;
        int i = 0;
        while (i <= msg.length() / 1000) {
            Log.e(tag, msg.substring(i * 1000, (i + 1) * 1000 > msg.length() ? msg.length() : ((i + 1) * 1000)));
            i++;
        }
        return 1;
    }

    int warnThrowable(String tag, Throwable throwable) {
        if (!enabled)
            return 0;
        if (logLevel > Log.WARN)
            return 0;
        return Log.w(tag, throwable);
    }

    int warn(String tag, String msg) {
        if (!enabled)
            return 0;
        if (logLevel > Log.WARN)
            return 0;
        return Log.w(tag, msg);
    }

    /**
     * Uses the same chunking as errorChunked, at info level.
     */
    int infoChunked(String tag, String msg) {
        if (!enabled)
            return 0;
        if (logLevel > Log.INFO)
            return 0;
        int i = 0;
        while (i <= msg.length() / 1000) {
            Log.i(tag, msg.substring(i * 1000, (i + 1) * 1000 > msg.length() ? msg.length() : ((i + 1) * 1000)));
            i++;
        }
        return 1;
    }

    /**
     * Returns the shared instance so calls can be chained.
     */
    Logger setEnabled(boolean enableLogging) {
        this.enabled = enableLogging;
        return instance;
    }

    int error(String tag, String msg, Throwable throwable) {
        if (!enabled)
            return 0;
        if (logLevel > Log.ERROR)
            return 0;
        return Log.e(tag, msg, throwable);
    }
}
