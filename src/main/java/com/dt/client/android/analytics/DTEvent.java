/*
 * Static entry points for recording an analytics event. event() wraps the fields in an EventTask
 * and runs it on DTPoolExecutor, so the caller returns at once. eventSendNow() builds the
 * DTEventBean on the calling thread and hands it to DTPushEventService, which queues a
 * single-event upload. In both paths an exception is only logged and never reaches the caller.
 */
package com.dt.client.android.analytics;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.thread.DTPoolExecutor;

import java.util.Map;
import java.util.concurrent.FutureTask;

public final class DTEvent {
    public static void event(String category, String action, String label) {
        // The short overloads default vt_result to 0 and values to null.
        event(category, action, label, 0);
    }

    public static void event(String category, String action, String label, long vt_result) {
        event(category, action, label, vt_result, null);
    }

    public static void event(final String category, final String action, final String label, final long vt_result, final Map<String, String> values) {
        try {
            EventTask runnable = new EventTask(category,action,label,vt_result,values);
            // Wrapping in a FutureTask with a null result means any failure inside the task stays
            // in the future and is not thrown here.
            DTPoolExecutor.getInstance().execute(new FutureTask<>(runnable, null));
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->","event error " +e.getMessage());
        }

    }

    public static void eventSendNow(String category, String action, String label) {
        eventSendNow(category, action, label, 0, null);
    }

    /**
     * Static synchronized, so concurrent callers build and enqueue their beans one at a time.
     */
    public static synchronized void eventSendNow(String category, String action, String label, long vt_result, Map<String, String> values) {

        try {
            DTEventBean eventBean = EventDecorator.generateDTEventBean(EventDecorator.generateEventBean(category, action, label, vt_result, values));
            DTPushEventService.getSingleInstance().executePushEvent(eventBean);

        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->"," eventSendNow " +e.getMessage());
        }
    }

}
