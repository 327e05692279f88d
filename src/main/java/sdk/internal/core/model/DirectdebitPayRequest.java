package sdk.internal.core.model;

/**
 * Body of the direct debit pay request: the transaction, the device and the payman to pay with
 * (named by its salt and server date).
 */
public class DirectdebitPayRequest {

    public final String transactionId;
    public final String deviceId;
    public final String salt;
    public final String serverDate;

    public DirectdebitPayRequest(String transactionId, String deviceId, String salt, String serverDate) {
        this.transactionId = transactionId;
        this.deviceId = deviceId;
        this.salt = salt;
        this.serverDate = serverDate;
    }
}
