/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, not served). It signs no one in by itself: an
 * account exists only when the sign-in screen's result carries one (extras "id" and "idToken"); it is then kept as
 * the last signed-in account in the app's preferences until signOut. The account has an ID token only when the
 * client's options asked for one (requestIdToken), as with the real sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The status code of a sign-in that was cancelled or gave no account. */
    static final int SIGN_IN_CANCELLED = 12501;

    /** The app's context, from getClient: where a signed-in account is kept. */
    private static Context sContext;
    /** The options of the last client made, from getClient. */
    private static GoogleSignInOptions sOptions;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        sContext = context.getApplicationContext();
        sOptions = options;
        return new GoogleSignInClient(sContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = store(context);
        String id = prefs.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString("idToken", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "no account signed in"));
        }
        String idToken = sOptions != null && sOptions.serverClientId != null ? data.getStringExtra("idToken") : null;
        if (sContext != null) store(sContext).edit().putString("id", id).putString("idToken", idToken).apply();
        return Tasks.forResult(new GoogleSignInAccount(id, idToken));
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("standin_google_sign_in", Context.MODE_PRIVATE);
    }
}
