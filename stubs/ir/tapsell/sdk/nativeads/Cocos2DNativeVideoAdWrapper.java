/*
 * Stand-in for the ad SDK (not part of the app): a loaded native video ad with its report flags.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.j;

public class Cocos2DNativeVideoAdWrapper {
    private final j adSuggestion;
    private boolean doingStateReported;
    private boolean doneStateReported;

    public Cocos2DNativeVideoAdWrapper(j adSuggestion) {
        this.adSuggestion = adSuggestion;
    }

    public j getAdSuggestion() {
        return adSuggestion;
    }

    public void setDoingStateReported(boolean doingStateReported) {
        this.doingStateReported = doingStateReported;
    }

    public boolean isDoneStateReported() {
        return doneStateReported;
    }

    public void setDoneStateReported(boolean doneStateReported) {
        this.doneStateReported = doneStateReported;
    }
}
