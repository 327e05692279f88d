/*
 * Turns the reply to a report request into one listener call. Only a 200 reply whose body, status
 * and cidAmountReport are all present and whose status code is 603 gives onResult with that
 * report. Every other reply gives onFailed with code 8. The text is the response message, the HTTP
 * code as text when that message is null, or a string resource when the reply is null. Transport
 * errors are logged and passed on with a code that SdkUtils derives from the reason.
 */
package app.sdk.handlers;

import android.app.Activity;
import android.util.Log;

import app.result.CidAmountReportResult;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;
import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreLorneLixVasReportListener;

import java.net.HttpURLConnection;

public final class VasReportHandler implements Callback<CidAmountReportResult> {

    public final CoreLorneLixVasReportListener listener;
    public final Activity activity;

    public VasReportHandler(CoreLorneLixVasReportListener listener, Activity activity) {

        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<CidAmountReportResult> response) {

        if (response != null) {

            if (response.code == HttpURLConnection.HTTP_OK) {

                // All three are checked because the 603 branch reads status.code and hands
                // cidAmountReport to the listener.
                if (response.body == null
                        || response.body.status == null
                        || response.body.cidAmountReport == null) {

                    listener.onFailed(response.message != null ?
                                    response.message :
                                    response.code + "",
                            8);
                    return;
                }

                if (response.body.status.code == 603) {

                    listener.onResult(response.body.cidAmountReport);
                    return;
                }

                // A 200 with any other status code still fails with code 8 and the HTTP message.
                listener.onFailed(response.message != null ?
                                response.message :
                                response.code + "",
                        8);
                return;
            }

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
        listener.onFailed(reason, SdkUtils.errorCodeFromName(reason));

    }
}
