/*
 * Stand-in for the ad SDK (not part of the app): the answer to a native video request.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.j;

public interface TapsellNativeVideoAdRequestListener {
    void onAdAvailable(j ad);

    void onNoAdAvailable();

    void onError(String error);

    void onNoNetwork();
}
