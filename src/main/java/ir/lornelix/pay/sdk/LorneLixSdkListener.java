package ir.lornelix.pay.sdk;

/**
 * Results of the LorneLixSdk calls, delivered by LorneLixSdk.getSdkResult.
 */
public interface LorneLixSdkListener {

    void paymentResult(IpgCallbackModel model, boolean result);

    void verifyResult(TransactionVerifyModel model, boolean result);

    void directDebitResult(MeldaLinModel model, boolean result);

    void unsubscribeUserResult(boolean result);

    void failed(String message, int errorType);

    void directDebitVasResult(boolean result);

    /** The phone registration result: its status and the registered phone number. */
    void otpResult(boolean result, String phone);
}
