package app.sdk.core.result;

import app.json.annotation.JsonKey;

/**
 * Body of /sdk/v4/otp action=send: the phone a code is sent to, and the device.
 */
public class OtpRequest {

    @JsonKey("cell_phone_number")
    public final String cellPhoneNumber;
    @JsonKey("device_id")
    public final String deviceId;

    public OtpRequest(String cellPhoneNumber, String deviceId) {
        this.cellPhoneNumber = cellPhoneNumber;
        this.deviceId = deviceId;
    }
}
