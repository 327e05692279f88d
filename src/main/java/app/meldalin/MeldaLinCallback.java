/*
 * Handles the reply to a request whose result goes to a MeldaLinActivity. A 200 reply with a body
 * is passed on, together with the PaymanModel given at construction. A null reply, any other
 * status, a missing body or a transport failure closes the activity instead.
 */
package app.meldalin;

import android.util.Log;

import app.result.MeldaLinResult;
import app.result.PaymanModel;

import ir.lornelix.core.activities.meldalin.MeldaLinActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class MeldaLinCallback implements Callback<MeldaLinResult> {


    public final MeldaLinActivity activity;
    public final PaymanModel payman;


    public MeldaLinCallback(MeldaLinActivity activity, PaymanModel payman) {
        this.activity = activity;
        this.payman = payman;
    }

    @Override
    public void onSuccess(Response<MeldaLinResult> response) {
        if (response != null && response.code == HttpURLConnection.HTTP_OK && response.body != null) {
            MeldaLinActivity.dispatchResult(activity, response.body, payman);
        } else {
            MeldaLinActivity.finishActivity(activity);
        }
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        // Only errorData is logged, under the coreSdk tag; the exception is not used before the
        // activity is closed.
        Log.e("coreSdk", errorData);
        MeldaLinActivity.finishActivity(activity);
    }
}
