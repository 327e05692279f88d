/*
 * Connects Google Sign-In to the script layer. init builds a client that requests an ID token for
 * the server client id held in resources. signIn reuses the last signed-in account or launches the
 * sign-in activity, whose result is read in onActivityResult under RC_SIGN_IN. Every outcome
 * reaches the script as a cc.CGooAccount callback on the GL thread, through updateAccount or the
 * sign-out listener. init must run before signIn launches the sign-in UI and before signOut, since
 * both use the client it creates.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.medrick.kingdomaffairs.R;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleSDK extends SDKClass implements AccountInterface{
	/**
	 * Created in init and shared by signIn and signOut.
	 */
	private GoogleSignInClient mGoogleSignInClient;

	@Override
	public void init(Context context) {
		super.init(context);		

		// Configure sign-in with the default sign-in options and an ID token for the game's server.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		        .requestIdToken(context.getString(R.string.server_client_id))
		        .build();

		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees every result first. Only RC_SIGN_IN is handled here, and other
		// request codes are ignored.
		super.onActivityResult(requestCode, resultCode, data);
	    // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
	    if (requestCode == RC_SIGN_IN) {
	        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	    	Log.d(TAG, "handleSignInResult:"+ task.isSuccessful());
	        try {
	            // getResult throws ApiException when sign-in failed or was cancelled, so the catch
	            // is the single failure path.
	            GoogleSignInAccount account = task.getResult(ApiException.class);
	            // Signed in successfully.
		    	Log.d(TAG, "handleSignInResult:"+ account.getId());
	            updateAccount(account);
	        } 
	        catch (ApiException e) 
	        {
	            // The ApiException status code indicates the detailed failure reason.
	        	    Log.w(TAG, "handleSignInResult:error " +" " + e.getStatusCode());

	            // A null account makes updateAccount send the no-argument callback, which the
	            // script treats as sign-in failure.
	            updateAccount(null);
	        }
	    }
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void setGLSurfaceView(GLSurfaceView glSurface) {

	}
	@Override
	public void signIn() {
		// An account that is already signed in skips the UI and is reported at once; only a null
		// account launches the sign-in activity.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
		if(account == null){
	    	Log.d(TAG, "account null");
		    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		    ((Activity)getContext()).startActivityForResult(signInIntent, RC_SIGN_IN);		
		}
		else
			updateAccount(account);
	}
	@Override
	public void signOut() {
		// Sign out from Google.
	    mGoogleSignInClient.signOut().addOnCompleteListener((Activity)getContext(),
	            new OnCompleteListener<Void>() {
	                @Override
	                public void onComplete(@NonNull Task<Void> task) {
	            		((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
	            			@Override
	            			public void run() {
	            				Cocos2dxJavascriptJavaBridge.evalString("cc.CGooAccount.gooSignOutCallback()");
	            			}
	            		});	
	                }
	            });
	}
	/**
	 * An account with id 42 and token t gives gooSignInCallback('42','t'), and null gives
	 * gooSignInCallback(). String.format writes a null ID token as the text null.
	 */
	private void updateAccount(final GoogleSignInAccount account){
		((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(account!=null?String.format("cc.CGooAccount.gooSignInCallback('%s','%s')", account.getId(), account.getIdToken()):"cc.CGooAccount.gooSignInCallback()");            	
			}
		});	
	}
    /**
     * The request code that onActivityResult matches to recognise the sign-in activity's result.
     */
    private static final int RC_SIGN_IN = 9001;

	// Debug tag, for logging
	static final String TAG = "GoogleSDK";
}
