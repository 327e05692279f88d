package app.result;

import app.json.annotation.JsonKey;

/**
 * Body of the /sdk/v4/vdd calls on a phone: the phone, the device and the phone's VAS token ("" when
 * none is stored).
 */
public class VddRequest {

    @JsonKey("cell_phone_number")
    public final String cellPhoneNumber;
    @JsonKey("device_id")
    public final String deviceId;
    @JsonKey("vas_token")
    public final String vasToken;

    public VddRequest(String cellPhoneNumber, String deviceId, String vasToken) {
        this.cellPhoneNumber = cellPhoneNumber;
        this.deviceId = deviceId;
        this.vasToken = vasToken;
    }
}
