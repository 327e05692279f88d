/*
 * Runs uploads one at a time on a HandlerThread that is created when needed. executePushEvent
 * wraps a request in a Message: what 1 carries one DTEventBean and what 2 asks for a batch.
 * startPushEvent posts it with a 500 ms delay. PushEventHandler then calls DTPushTask.pushEvent or
 * pushEvents on that thread. SWITCH_OFF is checked both when a message is queued and when it is
 * delivered. stopEventService quits the thread and discards pending messages, and the next request
 * builds a new thread.
 */
package com.dt.client.android.analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dt.client.android.analytics.bean.DTEventBean;

class DTPushEventService {


    private Handler mPushEventHandler;
    private HandlerThread mPushEventHandlerThread;

    private static DTPushEventService pushService;

    private DTPushEventService() {
    }

    public static DTPushEventService getSingleInstance() {
        if (pushService == null) {
            synchronized (DTPushEventService.class) {
                if (pushService == null) {
                    pushService = new DTPushEventService();
                }
            }
        }
        return pushService;
    }


    /**
     * 后台上报数据
     */
    public void executePushEvent() {

        if(DTConstant.SWITCH_OFF){
            DTLogger.logWrite("DTEvent-->"," executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        Message message;
        if (mPushEventHandler != null) {
            // Takes a pooled Message from the current handler if there is one; otherwise builds a
            // new one, and sendMessageDelayed sets its target later.
            message = mPushEventHandler.obtainMessage();
        } else {
            message = new Message();
        }

        // The what codes 1 and 2 must match the cases in PushEventHandler.handleMessage.
        message.what = 2;

        startPushEvent(message);
    }

    /**
     * 上报某一事件的实体bean
     * @param eventBean DTEventBean
     */
    public void executePushEvent(DTEventBean eventBean) {

        if(DTConstant.SWITCH_OFF){
            DTLogger.logWrite("DTEvent-->"," executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
            return;
        }

        Message message;
        if (mPushEventHandler != null) {
            message = mPushEventHandler.obtainMessage();
        } else {
            message = new Message();
        }

        message.obj = eventBean;
        message.what = 1;

        startPushEvent(message);
    }



    /**
     * 类PushEventHandler的实现
     */
     class PushEventHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // A message queued before SWITCH_OFF was set is dropped here instead of being
            // uploaded.
            if(DTConstant.SWITCH_OFF){
                DTLogger.logWrite("DTEvent-->"," executePushEvent  is SWITCH_OFF,please check SWITCH_OFF is true or false!");
                return false;
            }

            switch (msg.what) {
                case 1:
                    DTEventBean eventBean = (DTEventBean) msg.obj;
                    DTPushTask.pushEvent(eventBean);
                    break;
                case 2:
                    DTPushTask.pushEvents();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler's own handleMessage run as well, which does nothing for
            // a plain Handler.
            return false;
        }
    }

    /**
     * Synchronized, as stopEventService is, so that concurrent callers create only one
     * HandlerThread and a stop never clears the handler in use. The thread is created lazily and
     * created again after stopEventService.
     */
    public synchronized void startPushEvent(Message msg) {

        if (mPushEventHandlerThread == null) {
            mPushEventHandlerThread = new HandlerThread("push event thread");
            mPushEventHandlerThread.start();
            mPushEventHandler = new Handler(mPushEventHandlerThread.getLooper(), new PushEventHandler());
        }

        // Each request runs 500 ms after it is queued, on the push thread.
        mPushEventHandler.sendMessageDelayed(msg, 500);
    }

    /** quitSafely只有在API18以上才能使用 */
    @SuppressLint("NewApi")
    public synchronized void stopEventService() {
        DTLogger.logWrite("DTEvent-->"," DTPushService is stop");
        if (mPushEventHandlerThread != null && mPushEventHandler != null) {
            // quitSafely still runs messages already due; removeCallbacksAndMessages then clears
            // the rest. Nulling both fields makes the next startPushEvent create a new thread.
            mPushEventHandlerThread.quitSafely();
            mPushEventHandler.removeCallbacksAndMessages(null);
            mPushEventHandlerThread = null;
            mPushEventHandler = null;
        }
    }

}
