package com.dt.client.android.analytics;

/**
 * Settings of the client; DTEventManager.Builder writes them before start.
 */
public final class DTConstant {

    /** Set by destoryEventService: no push messages are accepted while it is true. */
    public static boolean SWITCH_OFF = false;

    public static boolean DEVELOP_MODE = false;

    /** Time of init; events stored since then form one session. */
    public static long INIT_TIME;

    /** Most events sent in one batch. */
    public static int PUSH_LIMIT_NUM = 100;

    /** Number of stored events that starts a batch push. */
    public static int PUSH_ACCUMULATION_NUM = 20;

    /** Minutes after the last push at which a return to the foreground pushes again. */
    public static int PUSH_TIME = 10;

    public static String PUSH_URL;

    public static String DB_NAME = "dt_event.db";

    public static long USER_ID;

    public static String COUNTRY_CODE;

    public static String DEVICE_ID;

    public static String IDFA;

    public static String ISP;

    public static String APP_NAME;

    private DTConstant() {
    }
}
