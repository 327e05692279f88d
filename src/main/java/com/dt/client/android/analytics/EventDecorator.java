package com.dt.client.android.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.EventBean;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Builds the beans of a recorded event: the event itself, then the stored form with its session and the app/device
 * fields.
 */
final class EventDecorator {

    private EventDecorator() {
    }

    static EventBean generateEventBean(String category, String action, String label, long vt_result, Map<String, String> values) {
        return new EventBean(category, action, label, vt_result, values, System.currentTimeMillis());
    }

    /** Needs the application given to init (getContext throws before). */
    static DTEventBean generateDTEventBean(EventBean eventBean) {
        Context context = DTEventManager.getInstance().getContext();
        DTEventBean bean = new DTEventBean();
        // One session per init of the client.
        bean.setSessionid(String.valueOf(DTConstant.INIT_TIME));
        bean.setData(new GsonBuilder().disableHtmlEscaping().create().toJson(eventBean));
        bean.setAppName(DTConstant.APP_NAME);
        bean.setUserid(DTConstant.USER_ID);
        bean.setCountry(DTConstant.COUNTRY_CODE);
        bean.setBid(context.getPackageName());
        bean.setIdfa(DTConstant.IDFA);
        bean.setIsp(DTConstant.ISP);
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setAppVersion(appVersion(context));
        bean.setOsType("android");
        bean.setDeviceid(DTConstant.DEVICE_ID);
        return bean;
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
