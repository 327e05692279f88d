/*
 * Turns the reply to the registration request into RegisterActivity actions. A 200 reply whose
 * body carries a non-empty token completes registration and returns at once. Every other reply
 * shows either the server's status message or a generic error string, then refreshes the code step
 * with false. A transport failure logs the error text and passes it, with a code derived from it
 * by SdkUtils.errorCodeFromName, to failWithError.
 */
package app.register;

import android.text.TextUtils;
import android.util.Log;

import app.result.RegisterResult;
import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.register.RegisterActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class RegisterCallback implements Callback<RegisterResult> {


    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<RegisterResult> response) {
        // A null response does nothing at all, not even the refreshCodeStep call at the end, so
        // the screen stays as it was.
        if (response == null) return;

        if (response.code == HttpURLConnection.HTTP_OK) {
            if (response.body != null) {
                // An empty token string counts as missing, so the reply falls through to the
                // status message.
                if (response.body.info != null && !TextUtils.isEmpty(response.body.info.token)) {
                    RegisterActivity.completeRegistration(activity, response.body.info.token);
                    return;
                } else if (response.body.status != null && response.body.status.message != null) {
                    activity.showError(response.body.status.message);
                } else
                    activity.showError(activity.getString(R.string.error_to_get_response));
            } else {
                activity.showError(activity.getString(R.string.error_to_get_response));
            }
        } else {
            if (response.body != null) {
                if (response.body.status != null && response.body.status.message != null)
                    activity.showError(response.body.status.message);
                else
                    activity.showError(activity.getString(R.string.error_to_get_response));
            } else {
                activity.showError(activity.getString(R.string.error_to_get_response));
            }
        }

        // Reached after every error message shown above; only the token path and the null response
        // skip it.
        RegisterActivity.refreshCodeStep(activity, false);
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        Log.e("coreSdk", errorData);
        RegisterActivity.failWithError(activity, errorData, SdkUtils.errorCodeFromName(errorData));
    }
}
