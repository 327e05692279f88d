/*
 * Receives the bank list reply for VelriRaActivity. When the reply is 200 and carries a non-null
 * banks list, the list is shown. A null reply, any other status, a missing body or list, or a
 * transport failure all finish the activity.
 */
package app.velrira;

import android.util.Log;

import app.result.BankListResult;

import ir.lornelix.core.activities.velrira.VelriRaActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class PaymanListCallback implements Callback<BankListResult> {


    public final VelriRaActivity activity;


    public PaymanListCallback(VelriRaActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<BankListResult> response) {
        if (response != null && response.code == HttpURLConnection.HTTP_OK && response.body != null && response.body.banks != null) {
            VelriRaActivity.showBankList(activity, response.body.banks);
        } else {
            VelriRaActivity.finishActivity(activity);
        }
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        // Only errorData is logged; the exception is not used.
        Log.e("coreSdk", errorData);
        VelriRaActivity.finishActivity(activity);
    }
}
