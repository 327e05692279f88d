/*
 * A lazily created, process-wide single-thread executor, so the tasks given to it run one at a
 * time in submission order.
 */
package com.dt.client.android.analytics.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread that stores events in the order they were recorded.
 */
public class DTPoolExecutor extends ThreadPoolExecutor {

    private static volatile DTPoolExecutor sInstance;

    private DTPoolExecutor() {
        // Core and maximum size are both 1 with an unbounded queue, so tasks are never rejected
        // for capacity and wait in FIFO order; the single core thread does not time out.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static DTPoolExecutor getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (sInstance == null) {
            synchronized (DTPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new DTPoolExecutor();
                }
            }
        }
        return sInstance;
    }
}
