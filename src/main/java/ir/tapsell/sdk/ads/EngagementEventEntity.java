/*
 * Holds an event's type and local time together with the app's package name, and records the OS
 * release and engine version at the moment it is created. The session and the user's attributes
 * and metrics are added afterwards through the setters. In the code shown, userInfo.userId stays
 * null.
 */
package ir.tapsell.sdk.ads;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * One stored event. EventTracker attaches the session and the user's data when it tracks the event, and fills
 * userInfo.userId when it uploads it.
 */
class EngagementEventEntity {
    private final String eventType;
    private final long localTime;
    private final String packageName;
    private final String osVersion = Build.VERSION.RELEASE;
    /**
     * This takes EngineInfo's version when the event is built, "" if none was set; a later
     * setVersion call does not change existing events.
     */
    private final String engineVersion = EngineInfo.getInstance().getVersion();
    private SessionInfo sessionInfo;
    private final UserInfo userInfo = new UserInfo();

    EngagementEventEntity(Context context, String eventType, long localTime) {
        this.eventType = eventType;
        this.localTime = localTime;
        this.packageName = context.getPackageName();
    }

    String getEventType() {
        return eventType;
    }

    void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    void setUserAttributes(Map<String, String> attributes) {
        // The map is stored by reference, not copied, so later changes the caller makes to it show
        // up in this event.
        userInfo.attributes = attributes;
    }

    void setUserMetrics(Map<String, Object> metrics) {
        userInfo.metrics = metrics;
    }

    private static class UserInfo {
        String userId;
        Map<String, String> attributes;
        Map<String, Object> metrics;
    }
}
