/*
 * Maps the reply to the unsubscribe request onto UnsubscribeActivity. In a 200 reply with a
 * status, the status code decides: 238 reports success, 219 shows the invalid SMS code message,
 * and any other code reports an error with code 8 and returns early. A missing body or status and
 * a non-200 reply show an error message.
 */
package app.unsubscribe;

import android.util.Log;

import app.result.BaseResponse;
import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class UnsubscribeCallback implements Callback<BaseResponse> {


    public final UnsubscribeActivity activity;


    public UnsubscribeCallback(UnsubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<BaseResponse> response) {
        // A null response returns before anything is shown or refreshed.
        if (response == null) return;

        if (response.code == HttpURLConnection.HTTP_OK) {
            if (response.body != null && response.body.status != null) {
                if (response.body.status.code == 238)
                    UnsubscribeActivity.onUnsubscribed(activity);
                else if (response.body.status.code == 219)
                    activity.showError(activity.getString(R.string.invalid_sms_code));
                else {
                    UnsubscribeActivity.reportError(activity, response.body.status != null ? response.body.status.message : activity.getString(R.string.error_to_get_response), 8);
                    return;
                }
            } else
                activity.showError(activity.getString(R.string.error_to_get_response));
        } else {
            if (response.body != null && response.body.status != null && response.body.status.message != null)
                activity.showError(response.body.status.message);
            else
                activity.showError(activity.getString(R.string.error_to_get_response));
        }
        // Also runs after onUnsubscribed, so a 238 reply is followed by refreshView(activity,
        // false); only the code-8 report and a null response skip it.
        UnsubscribeActivity.refreshView(activity, false);
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        Log.e("coreSdk", errorData);
        UnsubscribeActivity.reportError(activity, errorData, SdkUtils.errorCodeFromName(errorData));
    }
}
