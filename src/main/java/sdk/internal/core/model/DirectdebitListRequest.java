package sdk.internal.core.model;

/**
 * Body of the direct debit list request: the transaction being paid and the device.
 */
public class DirectdebitListRequest {

    public final String transactionId;
    public final String deviceId;

    public DirectdebitListRequest(String transactionId, String deviceId) {
        this.transactionId = transactionId;
        this.deviceId = deviceId;
    }
}
