package app.result;

import app.json.annotation.JsonKey;
import sdk.internal.core.model.StatusModel;

/**
 * Answer of /sdk/v4/otp (send and check): the status and, on success, the token with the code's
 * expiry and resend delay.
 */
public class RegisterResult {

    @JsonKey("status")
    public StatusModel status;

    @JsonKey("result_otp")
    public OtpInfo info;

    public static class OtpInfo {
        @JsonKey("token")
        public String token;
        // expiry time in milliseconds
        @JsonKey("expiry")
        public long expiry;
        // seconds before a new code may be asked for
        @JsonKey("resend_delay")
        public int resendDelay;
    }
}
