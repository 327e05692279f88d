package ir.tapsell.sdk.ads;

import android.content.Context;

/**
 * An event the app names itself.
 */
class CustomEventEntity extends EngagementEventEntity {
    CustomEventEntity(Context context, long localTime, String eventType) {
        super(context, eventType, localTime);
    }
}
