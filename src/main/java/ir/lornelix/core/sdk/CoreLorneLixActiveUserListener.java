package ir.lornelix.core.sdk;

/**
 * The outcome of CoreVAS.coreCheckActiveUser.
 */
public interface CoreLorneLixActiveUserListener {

    void onResult(int status);

    void onFailed(String message, int errorType);
}
