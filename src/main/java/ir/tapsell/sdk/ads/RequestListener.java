package ir.tapsell.sdk.ads;

/**
 * Answer of a RemoteRequester call. A request that cannot go out for lack of network counts as cancelled.
 */
abstract class RequestListener {
    abstract void onResponse(int code, String body);

    abstract void onError(Integer code, Throwable throwable);

    abstract void onCancelled();

    void onNoNetwork() {
        onCancelled();
    }
}
