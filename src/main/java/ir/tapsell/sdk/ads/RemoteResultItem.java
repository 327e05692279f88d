/*
 * Each outcome can only be built through the three static factories, since the constructor is
 * private; each factory fills its own fields and leaves the others null or false.
 */
package ir.tapsell.sdk.ads;

/**
 * Outcome of a RemoteRequester call: an HTTP status with its body, an exception, or no network.
 */
class RemoteResultItem {
    /**
     * Boxed so that it can be null: only httpResult sets a status, and exception and no-network
     * results leave it null.
     */
    final Integer status;
    final String response;
    final Throwable exception;
    final boolean noNetwork;

    private RemoteResultItem(Integer status, String response, Throwable exception, boolean noNetwork) {
        this.status = status;
        this.response = response;
        this.exception = exception;
        this.noNetwork = noNetwork;
    }

    static RemoteResultItem httpResult(int status, String response) {
        return new RemoteResultItem(status, response, null, false);
    }

    static RemoteResultItem exceptionResult(Throwable exception) {
        return new RemoteResultItem(null, null, exception, false);
    }

    static RemoteResultItem noNetworkResult() {
        return new RemoteResultItem(null, null, null, true);
    }
}
