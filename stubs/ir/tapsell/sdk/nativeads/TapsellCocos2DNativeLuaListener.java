/*
 * Stand-in for the ad SDK (not part of the app): the Lua side's native ad listener; each call names a Lua callback id.
 */
package ir.tapsell.sdk.nativeads;

public interface TapsellCocos2DNativeLuaListener {
    void onBannerAdAvailable(String adJson, int callback);

    void onVideoAdAvailable(String adJson, int callback);

    void onNoAdAvailable(int callback);

    void onError(String error, int callback);

    void onNoNetwork(int callback);
}
