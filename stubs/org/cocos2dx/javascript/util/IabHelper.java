/*
 * Stand-in for the store's in-app billing helper (org.cocos2dx.javascript.util; it talks to the store app's billing
 * service, which isn't here). The purchase flow starts the store's purchase screen for a result, as the real helper
 * does; nothing answers it here but whoever delivers that result: a purchase exists only when the result carries the
 * store's purchase data and signature (a test's own call), and the signature verifies against the store key the app
 * hands in (base64 X.509 RSA key, SHA1withRSA); with the app's shipped key no purchase verifies, so the store answers
 * unpaid. Owned purchases are kept in the app's preferences until consumed.
 * Calls answer at once, on the caller's thread.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private Context mContext;
    private String mSignatureBase64;
    private boolean mSetupDone = false;
    private boolean mDebugLog = false;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports success at once without binding to any billing service, whereas the real helper
     * first binds to the store's billing service and checks that billing is supported before it
     * answers.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        // The real helper asks the billing service for a buy intent and starts it with
        // startIntentSenderForResult; here an explicit intent to the store app is built and
        // started directly, so only a result delivered for this request code can end the flow.
        Intent buyIntent = new Intent("ir.cafebazaar.pardakht.BUY").setPackage("com.farsitel.bazaar")
                .putExtra("sku", sku).putExtra("developerPayload", extraData);
        act.startActivityForResult(buyIntent, requestCode);
    }

    /** The purchase screen's result: true when it was the purchase flow's request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            // Keeping the purchase in preferences is what later lets queryInventoryAsync and
            // consumeAsync find it; the real helper keeps nothing and asks the store instead.
            owned().edit().putString(purchase.getSku(), purchaseData + "\n" + dataSignature).apply();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        try {
            for (Object entry : owned().getAll().values()) {
                String[] parts = ((String) entry).split("\n", 2);
                if (!verifyPurchase(parts[0], parts[1])) {
                    listener.onQueryInventoryFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Signature verification failed for an owned purchase."), null);
                    return;
                }
                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, parts[0], parts[1]));
            }
        } catch (JSONException e) {
            listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response."), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        String token = purchase.getToken();
        IabResult result;
        if (token == null || token.isEmpty()) {
            result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        } else {
            // Consuming only compares the given token with the token in the kept purchase data for
            // the same sku, whereas the real helper asks the store's billing service to consume
            // the token; a missing or unparsable record, or another token, gives ITEM_NOT_OWNED.
            String kept = owned().getString(purchase.getSku(), null);
            Purchase owned = null;
            try {
                owned = kept == null ? null : new Purchase(ITEM_TYPE_INAPP, kept.split("\n", 2)[0], null);
            } catch (JSONException e) {
                owned = null;
            }
            if (owned != null && token.equals(owned.getToken())) {
                owned().edit().remove(purchase.getSku()).apply();
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
            }
        }
        listener.onConsumeFinished(purchase, result);
    }

    public void dispose() {
        mSetupDone = false;
        mPurchaseListener = null;
    }

    /** Whether the signature is the store key's SHA1withRSA signature of the purchase data. */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Signature verification failed: " + e);
            return false;
        }
    }

    private SharedPreferences owned() {
        return mContext.getSharedPreferences("standin_store_purchases", Context.MODE_PRIVATE);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
