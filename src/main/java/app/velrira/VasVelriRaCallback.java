/*
 * Receives the terminal information reply for VasVelriRaActivity. Only a 200 reply whose body
 * holds non-null terminalInfo reaches onTerminalInfoLoaded. Every other outcome, including a null
 * reply or a transport failure, finishes the activity, and for failures only errorData is logged.
 */
package app.velrira;

import android.util.Log;

import app.result.VddTerminalInfoResult;

import ir.lornelix.core.activities.velrira.VasVelriRaActivity;

import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public class VasVelriRaCallback implements Callback<VddTerminalInfoResult> {


    public final VasVelriRaActivity activity;


    public VasVelriRaCallback(VasVelriRaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<VddTerminalInfoResult> response) {
        if (response != null && response.code == HttpURLConnection.HTTP_OK && response.body != null && response.body.terminalInfo != null) {
            VasVelriRaActivity.onTerminalInfoLoaded(activity, response.body.terminalInfo);
        } else {
            VasVelriRaActivity.finishActivity(activity);
        }
    }

    @Override
    public void onFailure(Throwable exception, String errorData) {
        Log.e("coreSdk", errorData);
        VasVelriRaActivity.finishActivity(activity);
    }
}
