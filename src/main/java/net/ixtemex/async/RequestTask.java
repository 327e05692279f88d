/*
 * Runs one HTTP call off the main thread and delivers its outcome to a Callback on the main
 * thread: AsyncTask runs doInBackground on a worker and onPostExecute on the UI thread. The
 * constructor picks one of two modes, a ConfigCallback for full requests or a UrlCallback for a
 * plain URL probe. The callback object performs the call, keeps any error it caught and supplies
 * the target Callback. A null Response means an error happened, and in config mode a network-type
 * error starts a connectivity probe before the failure is reported.
 */
package net.ixtemex.async;

import android.os.AsyncTask;

import net.ixtemex.client.Callback;
import net.ixtemex.client.ErrorFallbackHandler;
import net.ixtemex.client.Response;
import net.ixtemex.client.RestClient;
import app.sdk.core.rest.client.model.QueryParam;
import app.sdk.util.SdkUtils;

import java.util.List;

public class RequestTask<T, Result> extends AsyncTask<Void, Void, Response<Result>> {

    /**
     * Implemented in RestClient.requestAsync: call returns null after storing its error so
     * getError can report it, and getClient supplies the client used for the connectivity probe.
     */
    public interface ConfigCallback<T, Result> {
        Response<Result> call(String url, Class<Result> clazz, T body, List<QueryParam> queries, String method);

        Throwable getError();

        Callback<Result> getCallback();

        RestClient getClient();
    }

    public interface UrlCallback<Result> {
        Response<Result> call(String url);

        Throwable getError();

        Callback<?> getCallback();
    }

    public final String url;
    public final T body;
    public final List<QueryParam> params;
    public final ConfigCallback<T, Result> config;
    public final String method;
    public final Class<Result> resultType;
    public final UrlCallback<Result> simpleCallback;

    public RequestTask(String url, UrlCallback<Result> simpleCallback) {

        this.url = url;
        this.body = null;
        this.params = null;
        this.config = null;
        this.method = null;
        this.resultType = null;
        this.simpleCallback = simpleCallback;
    }

    public RequestTask(String url, Class<Result> resultType, T body, List<QueryParam> params, String method,
                       ConfigCallback<T, Result> config) {

        this.url = url;
        this.body = body;
        this.params = params;
        this.config = config;
        this.method = method;
        this.resultType = resultType;
        this.simpleCallback = null;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public Response<Result> doInBackground(Void... voids) {

        // Each constructor sets exactly one of config and simpleCallback, so the final return null
        // is reached only when the callback passed in was null.
        if (config != null) {

            return config.call(url, resultType, body, params, method);

        } else if (simpleCallback != null) {

            return simpleCallback.call(url);

        }

        return null;
    }

    @Override
    public void onPostExecute(final Response<Result> resultResponse) {
        super.onPostExecute(resultResponse);

        if (config != null) {

            if (resultResponse != null) {

                config.getCallback().onSuccess(resultResponse);

            } else {


                // A null response with no stored error reaches no callback at all, as when request
                // returns null for a null url or base URL.
                if (config.getError() != null) {

                    String type = SdkUtils.classifyError(config.getError());
                    if (type.equals("Network")) {
                        // check whether the network itself is reachable before reporting
                        config.getClient().checkInternet(new ErrorFallbackHandler(config));

                    } else {
                        config.getCallback().onFailure(config.getError(), type);
                    }

                }

            }

            return;

        } else if (simpleCallback != null) {
            // A probe that got any response reaches onSuccess; of the errors, only a network-type
            // one reaches the callback.
            if (resultResponse != null) {
                ((Callback<Result>) simpleCallback.getCallback()).onSuccess(resultResponse);
            } else if (SdkUtils.classifyError(simpleCallback.getError()).equals("Network")) {
                simpleCallback.getCallback().onFailure(simpleCallback.getError(),
                        "Network");

            }
            return;

        }
    }

}
