/*
 * Register body, built once and written by the JsonKey-aware Gson. Each field is final and goes
 * out under the key above it, so packageName is written as package_name.
 */
package app.result;

import app.json.annotation.JsonKey;

/**
 * Body of /sdk/v4/register: the time of the request and the app and device.
 */
public class RegisterRequest {

    @JsonKey("time")
    public final String time;
    @JsonKey("package_name")
    public final String packageName;
    @JsonKey("device_id")
    public final String deviceId;
    @JsonKey("app_version")
    public final String appVersion;
    @JsonKey("os_version")
    public final String osVersion;

    public RegisterRequest(String time, String packageName, String deviceId, String appVersion, String osVersion) {
        this.time = time;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
    }
}
