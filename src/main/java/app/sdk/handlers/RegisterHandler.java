/*
 * Records a successful registration: an HTTP 200 reply sets a boolean flag to true in a private
 * preferences file, whatever the body holds. Other status codes and a null reply leave the flag
 * untouched, and transport errors are only logged.
 */
package app.sdk.handlers;

import android.content.Context;
import android.util.Log;

import app.result.BaseResponse;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;

public final class RegisterHandler implements Callback<BaseResponse> {

    public final Context context;

    public RegisterHandler(Context context) {

        this.context = context;
    }

    @Override
    public void onSuccess(Response<BaseResponse> response) {

        if (response != null) {

            if (response.code == HttpURLConnection.HTTP_OK) {


                // apply updates the flag in memory at once and writes it to disk in the
                // background.
                context.getSharedPreferences("HILLA_PAY_PREF",
                                Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("HILLA_PAY_REGISTERED",
                                true)
                        .apply();

                return;

            }


        }

    }


    @Override
    public void onFailure(Throwable error, String reason) {

        Log.e("nimbusSdk", reason);

    }
}
