/*
 * Records a session_start engagement event, stamped with the current wall-clock time in
 * milliseconds.
 */
package ir.tapsell.sdk.ads;

import android.content.Context;

class SessionStartEventEntity extends EngagementEventEntity {
    SessionStartEventEntity(Context context) {
        super(context, "session_start", Utils.currentTime());
    }
}
