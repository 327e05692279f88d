/*
 * Stand-in for the ad SDK (not part of the app): a loaded native banner ad with its report flags.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.g;

public class Cocos2DNativeBannerAdWrapper {
    private final g adSuggestion;
    private boolean doingStateReported;
    private boolean doneStateReported;

    public Cocos2DNativeBannerAdWrapper(g adSuggestion) {
        this.adSuggestion = adSuggestion;
    }

    public g getAdSuggestion() {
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
