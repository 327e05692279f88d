package app.sdk.core.result;

import app.json.annotation.JsonKey;

/**
 * Body of /sdk/v4/otp action=check: the phone, the device, the code the user typed and the token
 * the send step gave.
 */
public class CodeCheckRequest {

    @JsonKey("cell_phone_number")
    public final String cellPhoneNumber;
    @JsonKey("device_id")
    public final String deviceId;
    @JsonKey("code")
    public final String code;
    @JsonKey("token")
    public final String token;

    public CodeCheckRequest(String cellPhoneNumber, String deviceId, String code, String token) {
        this.cellPhoneNumber = cellPhoneNumber;
        this.deviceId = deviceId;
        this.code = code;
        this.token = token;
    }
}
