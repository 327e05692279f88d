/*
 * Stand-in for the ad SDK (not part of the app): the answer to a native banner request.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.g;

public interface d {
    /** An ad is available. */
    void a(g ad);

    /** No ad for the zone. */
    void a();

    /** The request failed. */
    void a(String error);

    /** No network. */
    void b();
}
