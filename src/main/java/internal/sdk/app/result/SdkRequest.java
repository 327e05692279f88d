package internal.sdk.app.result;

/**
 * Body of the requests that only name the device and the SDK (bank list, terminal info).
 */
public class SdkRequest {

    public final String deviceId;
    public final String sdk;

    public SdkRequest(String deviceId, String sdk) {
        this.deviceId = deviceId;
        this.sdk = sdk;
    }
}
