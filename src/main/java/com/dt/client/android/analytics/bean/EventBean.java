package com.dt.client.android.analytics.bean;

import java.util.Map;

/**
 * One recorded event as it is sent in a batch's data list.
 */
public class EventBean {

    private String category;
    private String action;
    private String label;
    private long vt_result;
    private Map<String, String> values;
    /** When the event was recorded (ms). */
    private long time;

    public EventBean(String category, String action, String label, long vt_result, Map<String, String> values, long time) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.vt_result = vt_result;
        this.values = values;
        this.time = time;
    }
}
