package internal.sdk.app.result;

/**
 * Body of the VAS payman create request: the device, the chosen bank, the user's phone and VAS
 * token (empty when the phone comes from the payment settings).
 */
public class VddCreateRequest {

    public final String deviceId;
    public final String bankId;
    public final String mobile;
    public final String token;

    public VddCreateRequest(String deviceId, String bankId, String mobile, String token) {
        this.deviceId = deviceId;
        this.bankId = bankId;
        this.mobile = mobile;
        this.token = token;
    }
}
