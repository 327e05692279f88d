/*
 * Singleton that holds the Application and tracks whether the app is in the foreground, starting
 * analytics uploads through DTPushEventService. Builder setters write settings straight into
 * static DTConstant fields; start() then calls init and registers the lifecycle callbacks, in that
 * order. When the last started activity stops, a batch upload is queued. When an activity starts
 * again, another upload is queued if earlier batches failed once or twice, or if more than
 * PUSH_TIME minutes have passed since lastTimePushEvent. DTNetHelper feeds upload results back
 * through addPushEventFailTimes and clearPushEventFailTimes.
 */
package com.dt.client.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dt.client.android.analytics.exception.EventException;

/**
 * 数据捕获工具类的入口类
 *
 */

public class DTEventManager {

    /**
     * Set by init and cleared by both destoryEventService and cancelEventPush, so start can run
     * init again after either one.
     */
    public boolean hasInit = false;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DTEventManager sInstance;

    /**
     * 得到实例化对象
     */
    public static DTEventManager getInstance() {
        if (sInstance == null) {
            synchronized (DTEventManager.class) {
                if (sInstance == null) {
                    sInstance = new DTEventManager();
                }
            }
        }
        return sInstance;
    }

    private Application app;

    /**
     * 初始化
     */
    public void init(Application application, boolean isDebug) {
        // A null application throws EventException. A repeated init only logs, keeping the first
        // application and debug flag.
        if (application == null) {
            DTLogger.logWrite("DTEvent-->"," DTEventManager application==null!");
            throw new EventException("DTEventManager init application is null");
        } else if (hasInit) {
            DTLogger.logWrite("DTEvent-->"," DTEventManager 已经初始化init(),请勿重复操作!!!!!!");
        } else {
            hasInit = true;
            // Clearing SWITCH_OFF lets DTPushEventService accept messages again;
            // destoryEventService sets it back to true.
            DTConstant.SWITCH_OFF= false;
            DTConstant.DEVELOP_MODE = isDebug;
            DTConstant.INIT_TIME = System.currentTimeMillis();
            app = application;
            DTLogger.logWrite("DTEvent-->"," DTEventManager run  on thread-->" + Thread.currentThread().getName());
            DTLogger.logWrite("DTEvent-->","----DTEvent sdk init  success!----");
        }
    }


    private boolean isRunInBackground = false;
    private int appCount = 0;
    /** The lifecycle callbacks registered by start; removed again by a new start, destroy and cancel. */
    private Application.ActivityLifecycleCallbacks backgroundCallBack;

    /**
     * 注册监听生命周期
     */
    private void initBackgroundCallBack() {
        // With no application (init never succeeded) no callbacks are registered, so background
        // tracking stays off.
        if (app == null) return;
        DTLogger.logWrite("DTEvent-->"," initBackgroundCallBack");
        // Removes the callbacks from an earlier start before adding new ones, so appCount is
        // changed by one set of callbacks only.
        app.unregisterActivityLifecycleCallbacks(backgroundCallBack);
        app.registerActivityLifecycleCallbacks(backgroundCallBack = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            //每打开一个activity,appCount加1,每关闭一个activity,appCount减1.
            // 关闭时appCount为0说明应用已经进入后台
            // 在Started中 如果 isRunInBackground为true，说明应用从后台回到app

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0) triggers leaveApp;
                // the next start brings appCount to 1 and calls back2App.
                appCount++;
                DTLogger.logWrite("DTEvent-->"," registerActivityLifecycleCallbacks onActivityStarted appCount" + appCount);
                if (isRunInBackground) back2App();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DTLogger.logWrite("DTEvent-->"," registerActivityLifecycleCallbacks onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                DTLogger.logWrite("DTEvent-->"," registerActivityLifecycleCallbacks onActivityStopped appCount " + appCount);
                // Only an exact zero counts as going to the background.
                if (appCount == 0) leaveApp();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public Context getContext() {
        // Throws until init has stored an application; DTNetHelper catches this and drops its
        // send.
        if (app == null) throw new EventException("请先在application中实例化DTEventManager");
        return app;
    }

    /**
     * 进入后台 上报一次数据
     */
    private void leaveApp() {
        isRunInBackground = true;
        DTLogger.logWrite("DTEvent-->"," isRunInBackground 进入后台 ");
        // The no-argument call queues a batch upload (message what 2) after the service's 500 ms
        // delay.
        DTPushEventService.getSingleInstance().executePushEvent();
    }

    /**
     * Counts batch uploads that failed in a row. DTNetHelper adds one on a rejected or failed
     * batch and resets it on success.
     */
    private int pushEventFailTimes;

    /**
     * 从后台回到前台，判断失败次数或时间 决定是否上报
     */
    private void back2App() {
        isRunInBackground = false;
        DTLogger.logWrite("DTEvent-->"," isRunInBackground 从后台回到前台 ");
        checkNeedPushEvent();
    }

    /**
     * 判断是否需要上报数据:上次上报失败且失败次数小于3,或者距上次上报时长大于指定时间
     */
    private void checkNeedPushEvent() {

        //以下两种情况执行上报功能
        //1.上次上报失败但是失败次数小于3
        if (pushEventFailTimes > 0 && pushEventFailTimes < 3) {
            DTLogger.logWrite("DTEvent-->"," 上次汇报失败重新汇报事件 ");
            DTPushEventService.getSingleInstance().executePushEvent();
            return;
        }
        //2.上次上报时间距当前时间大于设定的上传时间(分钟)
        if ((System.currentTimeMillis() - lastTimePushEvent) > (DTConstant.PUSH_TIME * 60 * 1000)) {
            DTLogger.logWrite("DTEvent-->"," 定期汇报事件 ");
            DTPushEventService.getSingleInstance().executePushEvent();
        }
    }

    /**
     * Static shortcut that queues a batch upload directly; it is still ignored while SWITCH_OFF is
     * true.
     */
    public static void pushEvent() {
        DTPushEventService.getSingleInstance().executePushEvent();
    }

    /**
     * Starts at the moment the singleton is built; only setLastTimePushEvent moves it, and the
     * timed check in checkNeedPushEvent reads it.
     */
    private long lastTimePushEvent = System.currentTimeMillis();

    public long getLastTimePushEvent() {
        return lastTimePushEvent;
    }

    public void setLastTimePushEvent(long lastTimePushEvent) {
        this.lastTimePushEvent = lastTimePushEvent;
    }

    /**
     * 发送一次上报失败次数加一
     */
    public void addPushEventFailTimes() {
        pushEventFailTimes++;
    }

    /**
     * 清空上报失败次数
     */
    public void clearPushEventFailTimes() {
        pushEventFailTimes = 0;
    }

    /**
     * 停止并释放资源
     */
    public void destoryEventService() {

        hasInit = false;

        // With SWITCH_OFF true, DTPushEventService drops new requests and any queued messages
        // until init clears it again.
        DTConstant.SWITCH_OFF = true;

        // app itself is kept, so getContext still works after this call.
        if (app != null) app.unregisterActivityLifecycleCallbacks(backgroundCallBack);

        DTPushEventService.getSingleInstance().stopEventService();

        DTLogger.logWrite("DTEvent-->"," ----DTEvent sdk is destoryEventService!---");

    }

    /**
     * 注销DTEvent，释放资源，停止运行
     */
    public void cancelEventPush() {

        // Unlike destoryEventService, this leaves SWITCH_OFF unchanged, so a later pushEvent or
        // eventSendNow starts a new handler thread.
        hasInit = false;

        if (app != null) app.unregisterActivityLifecycleCallbacks(backgroundCallBack);

        DTPushEventService.getSingleInstance().stopEventService();

        DTLogger.logWrite("DTEvent-->"," ----DTEvent sdk is cancelEventPush---");

    }

    public static class Builder {

        /**
         * Defaults to whatever DTConstant.DEVELOP_MODE holds when the Builder is created.
         */
        private boolean developMode =  DTConstant.DEVELOP_MODE;

        private Application application;

        /**
         * 构造Builder
         */
        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Each setter writes the static DTConstant value at once, even if start is never called,
         * and the value stays shared across the whole process.
         */
        public Builder setPushLimitNum(int pushLimitNum) {
            DTConstant.PUSH_LIMIT_NUM = pushLimitNum;
            return this;
        }

        public Builder setPushAccumulationNum(int pushAccumulationNum) {
            DTConstant.PUSH_ACCUMULATION_NUM = pushAccumulationNum;
            return this;
        }

        /**
         * set up report data url
         */
        public Builder setPushUrl(String pushUrl) {
            // DTNetHelper posts every upload to this URL.
            DTConstant.PUSH_URL = pushUrl;
            return this;
        }

        /**
         * switch debug
         */
        public Builder setDebug(boolean isDebug) {
            developMode = isDebug;
            return this;
        }

        /**
         * database name
         */
        public Builder setDbName(String dbName) {
            DTConstant.DB_NAME = dbName;
            return this;
        }

        public Builder setUserId(long userId) {
            DTConstant.USER_ID = userId;
            return this;
        }

        public Builder setCountryCode(String country) {
            DTConstant.COUNTRY_CODE = country;
            return this;
        }

        /**
         * equipment code
         */
        public Builder setDeviceId(String deviceid) {
            DTConstant.DEVICE_ID = deviceid;
            return this;
        }

        public Builder setIdfa(String idfa) {
            DTConstant.IDFA = idfa;
            return this;
        }

        /**
         * operators
         */
        public Builder setIsp(String isp) {
            DTConstant.ISP = isp;
            return this;
        }

        /**
         * Report data application name
         */
        public Builder setAppName(String appName) {
            DTConstant.APP_NAME = appName;
            return this;
        }

        /**
         * set up report data time interval(minute)
         */
        public Builder setPushTime(int pushTime) {
            // Minutes used by checkNeedPushEvent's time rule.
            DTConstant.PUSH_TIME = pushTime;
            return this;
        }

        public void start() {
            DTLogger.logWrite("DTEvent-->"," DTEventManager.Builder#start() ");

            // A null application is only logged here, so init's EventException is not reached
            // through the Builder.
            if (application == null) {
                DTLogger.logWrite("DTEvent-->"," DTEventManager.Builder#start() application:不能为空!");
                return;
            }

            DTEventManager.getInstance().init(application, developMode);

            // Runs after init because it needs app. If init was skipped because hasInit was
            // already true, the callbacks are still re-registered on the stored application.
            DTEventManager.getInstance().initBackgroundCallBack();
        }
    }
}
