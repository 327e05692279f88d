/*
 * Runs a two-step LorneLix payment for the script layer. lorneLixPayment starts a payment,
 * paymentResult keeps the successful callback model, and lorneLixVerify sends that model back for
 * verification. Results reach paySdkListener through onActivityResult and are passed to
 * cc.CPayPay.hillaPayPayCallback or hillaPayVerifyCallback as order id and transaction id, or as
 * two empty strings on failure. initUserId must come first, because it stores the user id used by
 * payment, verify and tracking calls.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import ir.lornelix.pay.sdk.MeldaLinModel;
import ir.lornelix.pay.sdk.LorneLixSdk;
import ir.lornelix.pay.sdk.LorneLixSdkListener;
import ir.lornelix.pay.sdk.IpgCallbackModel;
import ir.lornelix.pay.sdk.TransactionVerifyModel;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LorneLixSDK extends SDKClass {

	/**
	 * Empty until initUserId runs. Payment, verify and closeTrack all send it.
	 */
	private String _uid = "";
    /**
     * Holds the last successful payment model that lorneLixVerify needs. It is cleared once a
     * verify result or a verify-time failure arrives.
     */
    private IpgCallbackModel _model = null;
    // true from lorneLixVerify's request until the next payment: a failure then answers the verify call
    private boolean _verifying = false;
    
	/**
	 * Passing two empty strings tells the script the payment failed.
	 */
	private void onPayCallback(final String orderId, final String transId){
    	((AppActivity)getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.CPayPay.hillaPayPayCallback('%s','%s')", orderId, transId));
            }
        });
    }
    
	private void onVerifyCallback(final String orderId, final String transId){
    	((AppActivity)getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.CPayPay.hillaPayVerifyCallback('%s','%s')", orderId, transId));
            }
        });
    }

    // Receives payment and verification results from the LorneLix SDK.
    LorneLixSdkListener paySdkListener = new LorneLixSdkListener() {
        @Override
        public void paymentResult(
                IpgCallbackModel hillaIpgCallbackModel,
                boolean result
        ) {
            // A payment counts only when a model came back and result is true. A failed payment
            // leaves any earlier _model untouched.
            if (hillaIpgCallbackModel != null && result) {
                _model = hillaIpgCallbackModel;
                onPayCallback(_model.getOrderId(), _model.getTransactionId());
            }
            else
            	onPayCallback("", "");
        }

        @Override
        public void verifyResult(
                TransactionVerifyModel transactionVerifyModel,
                boolean result
        ) {
            if (transactionVerifyModel != null) {
        	    Log.d("lorneLixVerify orderId ", transactionVerifyModel.getOrderId());
        	    Log.d("lorneLixVerify transId ", transactionVerifyModel.getTransactionId());
            }
        	Log.d("lorneLixVerify success ", result?"true ":"false");
            if (transactionVerifyModel != null && result) {
            	onVerifyCallback(
            			transactionVerifyModel.getOrderId(),
            			transactionVerifyModel.getTransactionId()
            		);
            }
            else
            	onVerifyCallback("", "");

            // Cleared whether or not verification succeeded. A second lorneLixVerify for the same
            // payment therefore answers empty strings without calling the SDK.
            _model = null;
        }

        @Override
        public void directDebitResult(
                MeldaLinModel meldaLinModel,
                boolean result
        ) {
        }

        @Override
        public void unsubscribeUserResult(boolean result) {
        }

        @Override
        public void failed(String desc, int errorCode) {
            Log.d("lorneLix fail ", desc);
            // A generic failure is routed by phase: after a verify request it answers the verify
            // callback and drops the model, otherwise it answers the pay callback.
            if (_verifying) {
                onVerifyCallback("", "");
                _model = null;
            } else {
                onPayCallback("", "");
            }
        }

        @Override
        public void directDebitVasResult(boolean result) {
        }

        @Override
        public void otpResult(boolean result, String desc) {
        }
    };

    /**
     * Stores the id for later calls and starts SDK tracking, which onDestroy closes with the same
     * id.
     */
    public void initUserId(String uid){
    	_uid = uid;
    	Log.d("lornelix init", uid);
    	LorneLixSdk.init(getContext(), uid);
    	LorneLixSdk.openTrack((Activity)getContext(), uid);
    }

    public void lorneLixPayment(String digitalInvoice, String callBackUrl, String amount, String orderId, String mobile){
        // Resets the phase so a failure during this payment answers the pay callback.
        _verifying = false;
        LorneLixSdk.payment(
        		(Activity)getContext(), 
        		amount, 
        		"",
        		digitalInvoice, 
                mobile,
                _uid,
                orderId,
                callBackUrl,
                false
        );    	
    }
    
    public void lorneLixVerify(){
    	// With no stored payment, the script gets the empty verify answer at once and the SDK is
    	// not called.
    	if (_model == null) {
        	onVerifyCallback("", "");
    	}
    	else {
    	    _verifying = true;
        	LorneLixSdk.verify((Activity)getContext(), _uid, _model);
    	}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the SDK regardless of request code, and its outcome
        // arrives in paySdkListener.
        LorneLixSdk.getSdkResult(requestCode, resultCode, data, paySdkListener);
    }
  
    @Override
    public void onDestroy(){
    	// Closes the tracking that initUserId opened, using the same stored user id.
    	LorneLixSdk.closeTrack((Activity)getContext(), _uid);
    	super.onDestroy();
    }
}
