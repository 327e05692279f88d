/*
 * Receives the outcome of the connectivity probe started after a network error and reports the
 * original request's error to that request's callback. The reason is ServerDown when the probe got
 * any response and NoInternetConnection when the probe failed with a network-type error.
 */
package net.ixtemex.client;

import net.ixtemex.async.RequestTask;

public class ErrorFallbackHandler implements Callback<String> {

    public final RequestTask.ConfigCallback owner;



    public ErrorFallbackHandler(RequestTask.ConfigCallback owner) {

        this.owner = owner;

    }



    @Override
    public void onSuccess(Response<String> response) {

        // server is down
        owner.getCallback().onFailure(owner.getError(), "ServerDown");

    }



    @Override
    public void onFailure(Throwable error, String reason) {

        // no network
        owner.getCallback().onFailure(owner.getError(), "NoInternetConnection");

    }
}
