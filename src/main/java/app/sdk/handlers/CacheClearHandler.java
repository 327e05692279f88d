/*
 * Clears cached preference entries once the server answers with HTTP 200, removing one key per
 * track and applying the edits together. A null reply or any other status changes nothing, and
 * transport errors are only logged.
 */
package app.sdk.handlers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import app.result.BaseResponse;
import app.result.TrackEntry;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;

import java.net.HttpURLConnection;
import java.util.List;

public final class CacheClearHandler implements Callback<BaseResponse> {

    public final SharedPreferences preferences;
    public final List<TrackEntry> tracks;
    public final Activity activity;

    public CacheClearHandler(SharedPreferences preferences, List<TrackEntry> tracks, Activity activity) {

        this.preferences = preferences;
        this.tracks = tracks;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<BaseResponse> response) {

        if (response != null) {

            if (response.code == HttpURLConnection.HTTP_OK) {

                SharedPreferences.Editor editor = preferences.edit();

                for (int i = 0; i < tracks.size(); i++) {


                    // Keys are key + "%_h_%" + suffix, so a track with key "a" and suffix "b"
                    // removes "a%_h_%b". An empty list applies an empty edit.
                    editor.remove(tracks.get(i).key +
                            "%_h_%" +
                            tracks.get(i).suffix);

                }

                editor.apply();

                return;

            }


        }

    }


    @Override
    public void onFailure(Throwable error, String reason) {

        Log.e("nimbusSdk", reason);

    }
}
