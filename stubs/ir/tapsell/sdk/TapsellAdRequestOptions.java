/*
 * Stand-in for the ad SDK (not part of the app): options of an ad request; cache type 1 keeps the ad for a later show.
 */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    private int cacheType;

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    int getCacheType() {
        return cacheType;
    }
}
