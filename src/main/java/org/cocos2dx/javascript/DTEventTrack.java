package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;

import com.dt.client.android.analytics.DTEvent;
import com.dt.client.android.analytics.DTEventManager;
import com.medrick.kingdomaffairs.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKClass;

/**
 * The game's event tracker over the DT analytics client: starts the client (pushing to R.string.dt_push_url) and
 * records the events the SDK classes send.
 */
public class DTEventTrack extends SDKClass {

    @Override
    public void init(Context context) {
        super.init(context);
        new DTEventManager.Builder(((Activity) context).getApplication())
                .setPushUrl(context.getString(R.string.dt_push_url))
                .setDeviceId(tzUtils.getDeviceId())
                .start();
    }

    public void trackEvent(String category, String action, String label) {
        DTEvent.event(category, action, label);
    }

    /** An event with a result value and one extra value (kept under "data"). */
    public void trackEvent2(String category, String action, String label, long value, String data) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("data", data);
        DTEvent.event(category, action, label, value, values);
    }
}
