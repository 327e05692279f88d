/*
 * Stand-in for the ad SDK (not part of the app): the JS side's native ad listener; each call carries a statement.
 */
package ir.tapsell.sdk.nativeads;

public interface TapsellCocos2DNativeJsListener {
    void onAdAvailable(String statement);

    void onNoAdAvailable(String statement);

    void onError(String statement);

    void onNoNetwork(String statement);
}
