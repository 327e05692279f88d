/*
 * Runs posted Runnables on this background thread through a Handler made on first use; start()
 * must be called before post, or getLooper() returns null and the Handler cannot be built.
 */
package ir.tapsell.sdk.ads;

import android.os.Handler;
import android.os.HandlerThread;

class HandlerWorker extends HandlerThread {
    private Handler handler;

    public HandlerWorker(String name) {
        super(name);
    }

    private synchronized void ensureHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }

    void post(Runnable r) {
        ensureHandler();
        handler.post(r);

    }

    void postDelayed(Runnable r, long delay) {
        ensureHandler();
        handler.postDelayed(r, delay);

    }
}
