/*
 * Passes the direct-debit reply to VelriRaActivity. Any 200 reply with a body goes to
 * onDirectDebitResult, and the body's fields are not checked here. A null reply, another status or
 * a transport failure calls closeActivity rather than finishActivity.
 */
package app.velrira;

import android.util.Log;

import app.result.PaymanResult;

import ir.lornelix.core.activities.velrira.VelriRaActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class VelriRaCallback implements Callback<PaymanResult> {


    public final VelriRaActivity activity;


    public VelriRaCallback(VelriRaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<PaymanResult> response) {
        if (response != null && response.code == HttpURLConnection.HTTP_OK && response.body != null) {
            VelriRaActivity.onDirectDebitResult(activity, response.body);
        } else {
            VelriRaActivity.closeActivity(activity);
        }
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        Log.e("coreSdk", errorData);
        VelriRaActivity.closeActivity(activity);
    }
}
