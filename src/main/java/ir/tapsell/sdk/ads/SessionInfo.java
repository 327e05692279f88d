package ir.tapsell.sdk.ads;

import android.content.Context;

/**
 * The session an event belongs to; firstAppSession marks the session of the app's first open.
 */
class SessionInfo {
    private final String sessionId;
    private final int sessionNumber;
    private final boolean firstAppSession;

    SessionInfo(Context context, String sessionId, int sessionNumber, boolean firstAppSession) {
        this.sessionId = sessionId;
        this.sessionNumber = sessionNumber;
        this.firstAppSession = firstAppSession;
    }
}
