/*
 * Verifies a bank-page payment with the server before reporting it to the caller. onCreate checks
 * the API key, the IPG_MODEL extra and the UID extra in that order and finishes with an error at
 * the first one that is missing. Otherwise it shows the loading view and posts the transaction id
 * to /sdk/v4/verify with format, cid and uid query parameters. onVerifyResult and onVerifyFailed
 * take the activity as an argument and finish it through finishWithResult. Every exit in this
 * class sets RESULT_OK, so callers read the outcome from the extras.
 */
package ir.lornelix.core.activities.verify;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.result.VerifyRequest;
import app.result.VerifyResult;
import app.sdk.core.base.BaseActivity;
import app.sdk.core.rest.client.model.QueryParam;
import app.sdk.core.view.LoadingLayout;
import app.sdk.handlers.api.ApiClient;
import app.verify.VerifyCallback;

import ir.lornelix.core.R;
import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server to verify the transaction the bank page reported (IPG_MODEL), showing the waiting
 * view meanwhile, and returns LORNELIX_VERIFY_MODEL with LORNELIX_VERIFY_STATUS under RESULT_OK.
 */
public class VerifyActivity extends BaseActivity {

    /**
     * Set in onCreate; reportedTransaction reads it, and onCreate confirms it is non-null before
     * any request is sent.
     */
    public CoreIpgCallbackModel ipgModel;

    public static void onVerifyResult(VerifyActivity activity, VerifyResult result, CoreIpgCallbackModel model) {
        // Verified only with status 200 and the transaction; otherwise the reported one goes back with false.
        boolean verified = result.status != null && result.status.code == 200 && result.transaction != null;
        // Even an unverified answer is returned under RESULT_OK; only the LORNELIX_VERIFY_STATUS
        // extra distinguishes the two cases.
        activity.finishWithResult(verified ? result.transaction : activity.reportedTransaction(), verified);
    }

    /**
     * A failed request is handled like an unverified answer: the reported transaction goes back
     * with status false, not as an error result.
     */
    public static void onVerifyFailed(VerifyActivity activity) {
        activity.finishWithResult(activity.reportedTransaction(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isEmpty is called directly on this value, so the code relies on getApiKey returning
        // non-null.
        String apiKey = CoreHillaSdkConfig.getApiKey(this);
        ipgModel = getIntent().getParcelableExtra("IPG_MODEL");
        String uid = getIntent().getStringExtra("UID");
        // The order of the checks decides the message: if both the key and IPG_MODEL are missing,
        // only api_key_message is reported.
        if (apiKey.isEmpty()) {
            finishWithError(getString(R.string.api_key_message));
        } else if (ipgModel == null) {
            finishWithError(getString(R.string.ipg_is_empty));
        } else if (uid == null) {
            finishWithError(getString(R.string.uid_is_empty));
        } else {
            setContentView(new LoadingLayout().build(this));
            applyTheme();
            // cid is this device's ANDROID_ID and is sent as a query parameter alongside the body.
            String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // ApiClient keeps the context it is given, and here that is the application context
            // rather than this activity.
            ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
            List<QueryParam> params = new ArrayList<>();
            params.add(new QueryParam("format", "json"));
            params.add(new QueryParam("cid", cid));
            params.add(new QueryParam("uid", uid));
            // The call is asynchronous: onCreate returns with the loading view shown, and the
            // activity stays open until one of the result methods finishes it.
            apiClient.restClient.requestAsync("/sdk/v4/verify", VerifyResult.class, new VerifyRequest(ipgModel.transactionId),
                    params, "POST", new VerifyCallback(this, ipgModel));
        }
    }

    public final CoreTransactionVerifyModel reportedTransaction() {
        // Built from the bank page's report alone: its transaction id, order id and amount.
        return new CoreTransactionVerifyModel(ipgModel.transactionId, ipgModel.orderId, ipgModel.amount);
    }

    public final void finishWithResult(CoreTransactionVerifyModel model, boolean verified) {
        Intent intent = new Intent();
        intent.putExtra(CoreLorneLixSdk.LORNELIX_VERIFY_MODEL, model);
        intent.putExtra(CoreLorneLixSdk.LORNELIX_VERIFY_STATUS, verified);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Missing input: FAILED with the message and type 10, as the payment screen does.
     */
    public final void finishWithError(String message) {
        // The error is also written to the log under the "ir.lornelix.core" tag.
        Log.e("ir.lornelix.core", message);
        Intent intent = new Intent();
        intent.putExtra("FAILED", true);
        intent.putExtra("ERROR_MESSAGE", message);
        // Type 10 marks missing input; LorneLixWebActivity uses the same 10 for a missing URL and
        // 9 for a user cancel.
        intent.putExtra("ERROR_TYPE", 10);
        setResult(RESULT_OK, intent);
        finish();
    }
}
