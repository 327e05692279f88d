/*
 * Connects the Bazaar store's in-app billing and its update-check service to the game's JavaScript
 * layer. Script calls such as payItem, consumeItem, resumeItem and checkNewVersion start
 * asynchronous work through IabHelper or a bound service. The three listener fields and
 * UpdateServiceConnection turn each outcome into a cc.CPayPay call evaluated on the GL thread.
 * init must run first because it creates mHelper, which every billing path uses; onActivityResult
 * hands purchase-flow results to mHelper, and onDestroy disposes it and unbinds the update
 * service. Billing failures and empty results call the script callback with no arguments.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.farsitel.bazaar.IUpdateCheckService;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.javascript.service.PayInterface;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Inventory;
import org.cocos2dx.javascript.util.Purchase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BazaarSDK extends SDKClass implements PayInterface {
	/**
	 * Receives the binder of the store's update-check service, asks it for the version code
	 * published for this package, and compares that with the installed one.
	 */
	class UpdateServiceConnection
			implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Kept in the outer field service until the service disconnects.
			service = IUpdateCheckService.Stub.asInterface(binder);
			try {
				long versionCode = service.getVersionCode(getContext().getPackageName());
				// Only a strictly newer store version counts: a store code of 12 against an
				// installed 11 gives true, while 11 against 11 gives false.
				newVersionFound(versionCode>tzUtils.getVersionCode());
			} catch (Exception e) {
				// Any remote or lookup error is logged and reported as no new version, so the
				// script still gets exactly one answer for this connection.
				Log.e(TAG, String.valueOf(e.getMessage()));
				newVersionFound(false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The binding itself stays registered; releaseCheckUpdate still unbinds through the
			// connection field.
			service = null;
		}
	}

	/**
	 * Handles the result of resumeItem. It reads every owned purchase and passes each one to
	 * itemResumeCallback1 as a separate argument.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			((DTEventTrack)SDKWrapper.getInstance().getTrack(DTEventTrack.class)).trackEvent("pay","resumeItem", result.toString());
	
			// mHelper is null after onDestroy, so a late result is dropped without calling the
			// script.
			if (mHelper == null) return;
	
			if (result.isFailure()) {
				((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {		
						Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemResumeCallback1()");
					}
				});
				return;
			}
	
			try {
				// getAllPurchases is reached by reflection with setAccessible, so it is called
				// even if it is not public; any reflection failure falls into the catch and is
				// reported as no arguments.
				Method retrieveMethod = inventory.getClass().getDeclaredMethod("getAllPurchases");
				retrieveMethod.setAccessible(true);
				List<Purchase> purchases = (List<Purchase>) retrieveMethod.invoke(inventory);
				if(!purchases.isEmpty()){
					String itemsJs = "";
					for (Purchase purchase : purchases) {
						String json_str = purchase.getOriginalJson();
						String sign = purchase.getSignature();
						// Each purchase becomes a two-element array literal followed by a comma.
						// With two purchases, items reads ['a','s1'],['b','s2'], and the script
						// receives two array arguments.
						itemsJs += String.format("['%s','%s'],", json_str, sign);
					}
					// The loop variable is copied to a final local so the runnable can capture it.
					final String items = itemsJs;
					((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.CPayPay.itemResumeCallback1(%s)", items));
						}
					});
				}
				else{
					((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
						@Override
						public void run() {		
							Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemResumeCallback1()");
						}
					});
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {		
						Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemResumeCallback1()");
					}
				});
			}
		}
	};
	
	/**
	 * Handles the end of the purchase flow started by payItem, which mHelper calls from
	 * handleActivityResult. It logs a tracking event with the raw JSON, or an empty string when no
	 * purchase came back.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			((DTEventTrack)SDKWrapper.getInstance().getTrack(DTEventTrack.class)).trackEvent2("pay","payResult&&purchase", result.toString(), 7, purchase!=null?purchase.getOriginalJson():"");
	
			if (mHelper == null) return;
	
			// A failed result short-circuits before the purchase is read and is answered with a
			// no-argument callback.
			if (result.isFailure() || !verifyDeveloperPayload(purchase)) {
				((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {		
						Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemPayCallback1()");
					}
				});
				return;
			}
	
			Log.d(TAG, "Purchase successful.");
	
			((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JsonObject object = new JsonObject();
					// On success the script receives the purchase's original JSON and its
					// signature as two single-quoted string arguments.
					Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.CPayPay.itemPayCallback1('%s','%s')", purchase.getOriginalJson(), purchase.getSignature()));
				}
			});	
		}
	};
	
	/**
	 * Handles the result of consumeItem. On success the script gets the purchase token in double
	 * quotes; on failure it gets no arguments.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(final Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			((DTEventTrack)SDKWrapper.getInstance().getTrack(DTEventTrack.class)).trackEvent2("pay","consume", result.toString(), 8, purchase!=null?purchase.getOriginalJson():"");
	
			// Same guard as the other listeners: results arriving after onDestroy are ignored.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.CPayPay.itemConsumeCallback(\"%s\")", purchase.getToken()));
					}
				});
			}
			else {
				((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemConsumeCallback()");
					}
				});
				Log.d(TAG, "Consumption failed.");
			}
	
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Payload is read but not checked; every purchase is accepted.
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}
	/**
	 * Unbinds only when a connection exists and then clears the field, so a second call does
	 * nothing; both initCheckUpdate and onDestroy rely on this.
	 */
	private void releaseCheckUpdate(){
		if (connection != null) {
			getContext().unbindService(connection);
			connection = null;
		}
	}
	/**
	 * Like every callback in this class, script evaluation is posted to the GL thread rather than
	 * run on the caller's thread.
	 */
	private void newVersionFound(final boolean newVersion){
		((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {			
				Cocos2dxJavascriptJavaBridge.evalString(new StringBuilder().append("cc.CPayPay.newVersionCallback(").append(newVersion ? "true" : "false").append(")").toString());
			}
		});
	}
	
	/**
	 * Releasing the previous binding first means repeated checkNewVersion calls hold at most one
	 * binding at a time.
	 */
	private void initCheckUpdate(){
		releaseCheckUpdate();
		connection = new UpdateServiceConnection();
		Intent intent = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
		// Setting the package makes the bind intent explicit to the store app, so no other app's
		// service can answer it.
		intent.setPackage("com.farsitel.bazaar");
		// bindService returns false when the store app or its service is missing;
		// onServiceConnected will then never run, so the answer false is sent right away.
		if(!getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)){
			newVersionFound(false);
		}
	}
	
	@Override
	public void checkNewVersion() {
		initCheckUpdate();
	}

	/**
	 * Rebuilds an in-app Purchase from the JSON and signature the script received earlier and
	 * consumes it on the UI thread. The result arrives in mConsumeFinishedListener.
	 */
	@Override
	public void consumeItem(final String originalJson, final String signature) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
          public void run() {
	        	try {
	            // If building the Purchase or calling consumeAsync throws, including when mHelper
	            // is null, the catch sends the no-argument consume callback.
	            Purchase purchase = new Purchase(IabHelper.ITEM_TYPE_INAPP, originalJson, signature);
	            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        	}
	        	catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    			((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
	    				@Override
	    				public void run() {
	    					Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemConsumeCallback()");
	    				}
	    			});

	    		}
          }
        });
	}

	@Override
	public void init(Context context) {
		super.init(context);
	    Log.d(TAG, "Creating IAB helper.");
	    // mHelper must exist before any billing call. payItem, consumeItem and resumeItem use it
	    // without a null check and depend on their catch blocks if it is missing.
	    mHelper = new IabHelper(getContext(), "YOUR_BAZAAR_RSA_PUBLIC_KEY");
	    mHelper.enableDebugLogging(true);
	
	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(TAG, "Starting setup.");
	    try{
		    // The setup result is only logged and is not reported to the script.
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {
		            Log.d(TAG, "Setup finished.");
	
		            if (!result.isSuccess()) {
		                return;
		            }
	
		            if (mHelper == null) return;
		
			    	Log.d(TAG, "Setup successful. Querying inventory.");
		        }
		    });
	    }
	    catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void jumpToBazaar(Integer act) {
        Log.w(TAG, getContext().getPackageName());
        // startActivity throws when the store app is not installed. A null act throws while
        // unboxing in the switch. Both are caught here and only printed.
        try {
            Intent bazaarIntent;
            switch (act) {
                case 1: // app page
                    bazaarIntent = new Intent(Intent.ACTION_VIEW);
                    bazaarIntent.setData(Uri.parse("bazaar://details?id=" + getContext().getPackageName()));
                    bazaarIntent.setPackage("com.farsitel.bazaar");
                    getContext().startActivity(bazaarIntent);
                    break;
                case 2: // rate / comment
                    bazaarIntent = new Intent(Intent.ACTION_EDIT);
                    bazaarIntent.setData(Uri.parse("bazaar://details?id=" + getContext().getPackageName()));
                    bazaarIntent.setPackage("com.farsitel.bazaar");
                    getContext().startActivity(bazaarIntent);
                    break;
                case 3: // login
                    bazaarIntent = new Intent(Intent.ACTION_VIEW);
                    bazaarIntent.setData(Uri.parse("bazaar://login"));
                    bazaarIntent.setPackage("com.farsitel.bazaar");
                    getContext().startActivity(bazaarIntent);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// After onDestroy no result is forwarded anywhere, including to the superclass.
		if (mHelper == null) return;
	
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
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
	    if (mHelper != null) {
	       mHelper.dispose();
	       mHelper = null;
	    }
	    
	    releaseCheckUpdate();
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
	public void payItem(String itemId, String developerPayload) {
        try {
            mHelper.launchPurchaseFlow((Activity) getContext(), itemId, RC_REQUEST,
                    mPurchaseFinishedListener, developerPayload);
        }
        catch (Exception e) 
		{
			e.printStackTrace();
			((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
				@Override
				public void run() {		
					Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemPayCallback1()");
				}
			});
		}
	}

	@Override
	public void resumeItem() {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
          public void run() {
	        	try {
	            	mHelper.queryInventoryAsync(mGotInventoryListener);
	        	}
	        	catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    			((Cocos2dxActivity)getContext()).runOnGLThread(new Runnable() {
	    				@Override
	    				public void run() {
	    					Cocos2dxJavascriptJavaBridge.evalString("cc.CPayPay.itemResumeCallback1()");
	    				}
	    			});
	    		}
          }
        });
	}

	@Override
	public void setGLSurfaceView(GLSurfaceView glSurface) {

	}
	
	// Debug tag, for logging
	static final String TAG = "BazaarSDK";
	
	// The helper object
	IabHelper mHelper;

	/**
	 * Differs from the sign-in request code 9001 in GoogleSDK.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase flow
	
	/**
	 * Non-null only while a bind attempt is registered; releaseCheckUpdate uses it to unbind.
	 */
	UpdateServiceConnection connection;
	/**
	 * Set on connect and cleared on disconnect. It is only read inside onServiceConnected.
	 */
	IUpdateCheckService service;
}
