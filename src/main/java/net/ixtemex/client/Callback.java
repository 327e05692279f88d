package net.ixtemex.client;

/**
 * The outcome of one request: RequestTask calls onSuccess with any answer the server gave, or
 * onFailure with the error and the reason name from SdkUtils.classifyError (or ErrorFallbackHandler).
 */
public interface Callback<T> {

    void onSuccess(Response<T> response);

    void onFailure(Throwable error, String reason);
}
