package app.sdk.core.result;

import app.json.annotation.JsonKey;

/**
 * Body of /sdk/v4/vdd action=unsubscribe_confirm: the phone, the device, the code the user typed
 * and the transaction the unsubscribe step gave.
 */
public class VerifyRequest {

    @JsonKey("cell_phone_number")
    public final String cellPhoneNumber;
    @JsonKey("device_id")
    public final String deviceId;
    @JsonKey("code")
    public final String code;
    @JsonKey("transaction_id")
    public final String transactionId;

    public VerifyRequest(String cellPhoneNumber, String deviceId, String code, String transactionId) {
        this.cellPhoneNumber = cellPhoneNumber;
        this.deviceId = deviceId;
        this.code = code;
        this.transactionId = transactionId;
    }
}
