/*
 * A Runnable that holds one event's arguments until the pool thread runs it. It builds the stored
 * form of the event, appends it, and asks DTPushEventService for a batch push once the table holds
 * PUSH_ACCUMULATION_NUM rows or more.
 */
package com.dt.client.android.analytics;

import java.util.Map;

/**
 * Work of DTEvent.event on the pool: stores the event and starts a batch push once enough events are stored.
 */
class EventTask implements Runnable {

    private final String category;
    private final String action;
    private final String label;
    private final long vt_result;
    private final Map<String, String> values;

    EventTask(String category, String action, String label, long vt_result, Map<String, String> values) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.vt_result = vt_result;
        this.values = values;
    }

    @Override
    public void run() {
        try {
            DTDBHelper.addEventData(EventDecorator.generateDTEventBean(EventDecorator.generateEventBean(category, action, label, vt_result, values)));
            // The count is taken after the insert: with the default of 20, the 20th stored event
            // triggers a push, and so does every later one while the count stays at 20 or more.
            if (DTDBHelper.getEventCount() >= DTConstant.PUSH_ACCUMULATION_NUM) {
                DTPushEventService.getSingleInstance().executePushEvent();
            }
        } catch (Exception e) {
            // If building or storing fails, the event is dropped, and the error is logged only in
            // develop mode.
            DTLogger.logWrite("DTEvent-->", " EventTask " + e);
        }
    }
}
