/*
 * Passes the verify reply to VerifyActivity together with the CoreIpgCallbackModel given at
 * construction. Only a 200 reply with a body reaches onVerifyResult. A null reply, any other
 * status or a transport failure calls onVerifyFailed, which receives neither the model nor the
 * error text.
 */
package app.verify;

import android.util.Log;

import app.result.VerifyResult;

import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

public class VerifyCallback implements Callback<VerifyResult> {


    public final VerifyActivity activity;
    public final CoreIpgCallbackModel model;


    public VerifyCallback(VerifyActivity activity, CoreIpgCallbackModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSuccess(Response<VerifyResult> response) {
        if (response != null && response.code == 200 && response.body != null) {
            VerifyActivity.onVerifyResult(activity, response.body, model);
        } else {
            VerifyActivity.onVerifyFailed(activity);
        }
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        Log.e("coreSdk", errorData);
        VerifyActivity.onVerifyFailed(activity);
    }
}
