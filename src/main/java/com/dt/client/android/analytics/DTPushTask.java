package com.dt.client.android.analytics;

import android.content.Context;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.utils.DTDeviceUtils;

import java.util.List;

/**
 * The pushes, run on DTPushEventService's thread. Nothing is pushed once the client is cancelled or destroyed
 * (hasInit false) until it is started again.
 */
final class DTPushTask {

    /** The stored events of the batch in flight; the first `count` of them reached the server on success. */
    private static volatile List<DTEventBean> sPushing;

    private static final OnNetResponseListener LISTENER = new OnNetResponseListener() {
        @Override
        public void onPushSuccess(int count) {
            DTDBHelper.deleteEvents(sPushing.subList(0, count));
            DTEventManager.getInstance().setLastTimePushEvent(System.currentTimeMillis());
        }

        @Override
        public void onPushError(int count) {
            DTLogger.logWrite("DTEvent-->", " push failed, events kept");
        }
    };

    private DTPushTask() {
    }

    /** Sends one event at once; DTNetHelper stores it when it can't be sent. */
    static void pushEvent(DTEventBean eventBean) {
        try {
            if (!DTEventManager.getInstance().hasInit) {
                DTDBHelper.addEventData(eventBean);
                return;
            }
            DTNetHelper.create(DTEventManager.getInstance().getContext(), LISTENER).sendEvent(eventBean);
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", " pushEvent " + e);
        }
    }

    /** Sends the oldest stored events (one session's, at most PUSH_LIMIT_NUM) when the network is up and no push is in flight. */
    static void pushEvents() {
        try {
            if (!DTEventManager.getInstance().hasInit) return;
            Context context = DTEventManager.getInstance().getContext();
            if (!DTDeviceUtils.isNetworkConnected(context) || DTNetHelper.isLoading()) return;
            List<DTEventBean> events = DTDBHelper.getEvents(DTConstant.PUSH_LIMIT_NUM);
            if (events.isEmpty()) return;
            sPushing = events;
            DTNetHelper.create(context, LISTENER).sendEvent(events);
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->", " pushEvents " + e);
        }
    }
}
