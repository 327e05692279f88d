/*
 * Turns the reply to an active-user request into one listener call. A 200 reply whose body status
 * code is 237, 236 or 235 gives onResult with 0, 2 or 1. Every other reply, including one with a
 * missing body or status, gives onFailed with code 8. Transport errors arrive through onFailure,
 * which logs the reason and lets SdkUtils derive the listener's error code from it. The activity
 * is used only to load the text for a null response.
 */
package app.sdk.handlers;

import android.app.Activity;
import android.util.Log;

import app.result.BaseResponse;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;
import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreLorneLixActiveUserListener;

import java.net.HttpURLConnection;

public final class ActiveUserHandler implements Callback<BaseResponse> {

    public final CoreLorneLixActiveUserListener listener;
    public final Activity activity;

    public ActiveUserHandler(CoreLorneLixActiveUserListener listener, Activity activity) {

        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<BaseResponse> response) {

        if (response != null) {

            if (response.code == HttpURLConnection.HTTP_OK) {

                if (response.body == null
                        || response.body.status == null) {

                    // A 200 response from Response.success always carries its fixed message, so
                    // the code-as-text fallback applies only when the message is null.
                    listener.onFailed(response.message != null ?
                                    response.message :
                                    response.code + "",
                            8);
                    return;
                }

                if (response.body.status.code == 237) {

                    listener.onResult(0);
                    return;

                }

                if (response.body.status.code == 236) {

                    listener.onResult(2);
                    return;

                }
                if (response.body.status.code == 235) {

                    listener.onResult(1);
                    return;

                }

                // A 200 reply with any other status code lands here; its message is the HTTP
                // response message, so on RestClient's success path it is the fixed success text
                // and not the body's status.
                listener.onFailed(response.message != null ?
                                response.message :
                                response.code + "",
                        8);
                return;
            }

            // For non-200 codes, a 404 with message "Not Found" gives onFailed("Not Found", 8);
            // with a null message the code becomes the text "404".
            listener.onFailed(response.message != null ?
                            response.message :
                            response.code + "",
                    8);
            return;


        } else {

            listener.onFailed(activity.getString(R.string.response_is_null),
                    8);
            return;
        }

    }


    @Override
    public void onFailure(Throwable error, String reason) {

        Log.e("nimbusSdk", reason);
        // When this handler is given to RestClient.requestAsync, the reason is ServerDown,
        // NoInternetConnection or a non-Network type from SdkUtils.classifyError.
        listener.onFailed(reason, SdkUtils.errorCodeFromName(reason));

    }
}
