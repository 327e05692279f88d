package ir.tapsell.sdk.ads;

import android.content.Context;

import java.util.List;

/**
 * End of a session: its foreground time, the screens seen in it, and the gap before it began (interval).
 */
class SessionStopEventEntity extends EngagementEventEntity {
    private final long sessionDuration;
    private final List<String> screenFlows;
    private final long interval;

    SessionStopEventEntity(Context context, long localTime, long sessionDuration, List<String> screenFlows,
                           long interval) {
        super(context, "session_stop", localTime);
        this.sessionDuration = sessionDuration;
        this.screenFlows = screenFlows;
        this.interval = interval;
    }
}
