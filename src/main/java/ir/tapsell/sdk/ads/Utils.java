/*
 * Static helpers: a null-or-empty string check and the current wall-clock time in epoch
 * milliseconds.
 */
package ir.tapsell.sdk.ads;

final class Utils {
    private Utils() {
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }
}
