package sdk.payment.core.model;

/**
 * The body of POST /sdk/v4/send: one payment to open. The field names are the JSON names (this
 * package compiles without the SDK's JsonKey).
 */
public class TransactionRequest {

    public long amount;
    public String phoneNumber;
    public String description;
    public long orderId;
    public String apiKey;
    public String additionalData;
    public String deviceId;
    public String sdkVersion;
    public String sku;

    public TransactionRequest(long amount, String phoneNumber, String description, long orderId, String apiKey,
                              String additionalData, String deviceId, String sdkVersion, String sku) {
        this.amount = amount;
        this.phoneNumber = phoneNumber;
        this.description = description;
        this.orderId = orderId;
        this.apiKey = apiKey;
        this.additionalData = additionalData;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.sku = sku;
    }
}
