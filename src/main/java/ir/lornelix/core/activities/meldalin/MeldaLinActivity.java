/*
 * Runs one direct-debit payment for a payman passed in by the caller and reports the outcome.
 * onCreate checks the API key and the PAYMAN_MODEL, UID and TRANSACTION_ID extras, and stops the
 * activity at the first one that is missing. requestMeldaLin then posts a pay request with a
 * MeldaLinCallback built around this activity and payman. dispatchResult forwards a response to
 * handleResult, which opens a success or failure screen and fills payModel and succeeded.
 * returnResult then sends both to the caller as a RESULT_OK intent and finishes.
 */
package ir.lornelix.core.activities.meldalin;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import lombok.SneakyThrows;

import app.sdk.handlers.api.ApiClient;
import app.sdk.core.base.BaseActivity;
import app.meldalin.MeldaLinCallback;
import sdk.internal.core.layout.DirectdebitPayLayout;
import sdk.internal.core.model.DirectdebitPayRequest;
import app.result.MeldaLinResult;
import app.result.PaymanModel;
import sdk.internal.core.model.StatusModel;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.publicmodel.CoreBankModel;
import ir.lornelix.core.publicmodel.CoreMeldaLinModel;
import ir.lornelix.core.publicmodel.CoreTerminalModel;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import java.util.ArrayList;
import java.util.List;

public class MeldaLinActivity extends BaseActivity {

    /**
     * Payman chosen by the caller, read from the PAYMAN_MODEL extra only after all required extras
     * pass; the same object goes to the request and to its callback.
     */
    public PaymanModel paymanModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new DirectdebitPayLayout().createView(this));

        String apiKey = CoreHillaSdkConfig.getApiKey(this);

        // An empty key only logs and finishes; the else branch keeps every later check and the
        // request from running.
        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
        } else {

            // This branch only tests that the extra is present and non-null; the model itself is
            // read later, once UID and TRANSACTION_ID also pass.
            if (getIntent().hasExtra("PAYMAN_MODEL") && getIntent().getParcelableExtra("PAYMAN_MODEL") != null) {

            } else {

                Log.e("lornelixSdk", getResources().getString(R.string.payman_is_empty));
                finish();
                return;

            }

            String uid = null;

            // Each required extra follows the same rule: a missing or null value logs its message,
            // finishes and returns, so no request is sent.
            if (getIntent().hasExtra("UID") && getIntent().getStringExtra("UID") != null) {
                uid = getIntent().getStringExtra("UID");
            } else {

                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;

            }

            if (getIntent().hasExtra("TRANSACTION_ID") && getIntent().getStringExtra("TRANSACTION_ID") != null) {
                // Stored in the field rather than a local because handleResult uses it to rebuild
                // payModel when a payment fails.
                transactionId = getIntent().getStringExtra("TRANSACTION_ID");
            } else {

                Log.e("lornelixSdk", getResources().getString(R.string.transaction_id_is_empty));
                finish();
                return;
            }

            paymanModel = getIntent().getParcelableExtra("PAYMAN_MODEL");

            requestMeldaLin(apiKey, uid, transactionId, paymanModel);
        }

    }

    @SneakyThrows
    private void requestMeldaLin(String apiKey, String uid, final String transactionId, PaymanModel paymanModel) {
        // ANDROID_ID is sent as the cid query parameter, while the ApiClient's own deviceId goes
        // into the request object.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        String salt = paymanModel.salt;
        String serverDate = paymanModel.serverDate;

        // The callback is built with this activity and the payman, the same pair that
        // dispatchResult passes on to handleResult.
        MeldaLinCallback callback = new MeldaLinCallback(this, paymanModel);

        final DirectdebitPayRequest meldaLinRequest = new DirectdebitPayRequest(transactionId, apiClient.deviceId, salt, serverDate);
        List<QueryParam> queryParams = new ArrayList<>();
        // DirectdebitActivity posts to the same path with action=list; action=pay selects the
        // payment here.
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "pay"));
        queryParams.add(new QueryParam("cid", cid));
        queryParams.add(new QueryParam("uid", uid));
        apiClient.restClient.requestAsync("/sdk/v4/directdebit", MeldaLinResult.class, meldaLinRequest, queryParams, "POST", callback);
    }

    /**
     * payModel and succeeded are the two values returnResult sends back; handleResult sets them
     * before it calls returnResult, and succeeded starts as false.
     */
    public CoreMeldaLinModel payModel;
    public boolean succeeded;
    public String transactionId;

    public static void finishActivity(MeldaLinActivity activity) {
        activity.finish();
    }

    public static void dispatchResult(MeldaLinActivity activity, final MeldaLinResult meldaLinResponse, final PaymanModel paymanModel) {
        activity.handleResult(meldaLinResponse, paymanModel);
    }

    /**
     * Both extras are sent under RESULT_OK even when the payment failed, so a caller must read the
     * status extra, not the result code, to tell the two cases apart.
     */
    public final void returnResult() {
        Intent data = new Intent();
        data.putExtra(CoreLorneLixSdk.LORNELIX_DIRECTDEBIT_PAY_MODEL, payModel);
        data.putExtra(CoreLorneLixSdk.LORNELIX_DIRECTDEBIT_STATUS, succeeded);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Branches on the response. A null status logs and finishes. Code 200 with a model is a
     * success, and any other code with a model is a failure. A null model with any status logs and
     * finishes without calling setResult.
     */
    public final void handleResult(final MeldaLinResult meldaLinResponse, final PaymanModel paymanModel) {
        CoreMeldaLinModel meldaLinModel = meldaLinResponse.payModel;
        StatusModel status = meldaLinResponse.status;

        if (status != null) {
            // the pay endpoint reports a completed payment with status 200
            if (status.code == 200 && meldaLinModel != null) {
                // On success the server's model is handed to the caller as it is.
                payModel = meldaLinModel;
                succeeded = true;
                Intent successResult = new Intent(MeldaLinActivity.this, SuccessResultActivity.class);

                // Missing terminal or bank data becomes an empty string, so the success screen
                // always receives the name, number and image extras.
                if (meldaLinModel.getTerminal() != null && meldaLinModel.getTerminal().getTitle() != null) {
                    successResult.putExtra("TERMINAL_NAME", meldaLinModel.getTerminal().getTitle());
                } else {
                    successResult.putExtra("TERMINAL_NAME", "");
                }

                if (meldaLinModel.getTerminal() != null && meldaLinModel.getTerminal().getId() != null) {
                    successResult.putExtra("TERMINAL_NUMBER", meldaLinModel.getTerminal().getId());
                } else {
                    successResult.putExtra("TERMINAL_NUMBER", "");
                }

                if (meldaLinModel.getBank() != null && meldaLinModel.getBank().getImage() != null) {
                    successResult.putExtra("BANK_IMAGE", meldaLinModel.getBank().getImage());
                } else {
                    successResult.putExtra("BANK_IMAGE", "");
                }

                String amount;
                // The caller's AMOUNT extra wins over the server's amount on the success screen:
                // with AMOUNT "5000" and a transaction amount "4800", the screen shows "5000".
                if (getIntent().hasExtra("AMOUNT") && getIntent().getStringExtra("AMOUNT") != null) {
                    amount = getIntent().getStringExtra("AMOUNT");
                } else {
                    amount = meldaLinModel.getTransactionAmount();
                }

                successResult.putExtra("AMOUNT", amount);

                // TRANSACTION_NUMBER is added only when the server sent an id.
                if (meldaLinModel.getTransactionId() != null) {
                    successResult.putExtra("TRANSACTION_NUMBER", meldaLinModel.getTransactionId());
                }

                startActivity(successResult);

                hideProgress();

                returnResult();
            } else if (status.code != 200 && meldaLinModel != null) {
                Intent failedResult = new Intent(MeldaLinActivity.this, FailedResultActivity.class);

                succeeded = false;
                // Here the server amount wins for payModel, but the screen still uses the caller's
                // AMOUNT. With AMOUNT "5000" and a transaction amount "4800", the failure screen
                // shows "5000" while payModel holds "4800".
                String amount = "";
                if (getIntent().hasExtra("AMOUNT") && getIntent().getStringExtra("AMOUNT") != null) {
                    failedResult.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));
                    amount = getIntent().getStringExtra("AMOUNT");
                } else {
                    failedResult.putExtra("AMOUNT", "");
                }

                if (meldaLinModel.getTransactionAmount() != null) {
                    amount = meldaLinModel.getTransactionAmount();
                }

                // Bank precedence, from lowest: all-empty fields, then the payman's bank, then the
                // server's bank only if it has both an image and a title.
                CoreBankModel bank = new CoreBankModel("", "", "", "");

                if (paymanModel != null && paymanModel.bank != null) {
                    bank = paymanModel.bank;
                }

                if (meldaLinModel.getBank() != null && meldaLinModel.getBank().getImage() != null &&
                        meldaLinModel.getBank().getTitle() != null) {
                    bank = meldaLinModel.getBank();
                }

                CoreTerminalModel coreTerminalModel = new CoreTerminalModel("", "");

                if (meldaLinModel.getTerminal() != null) {
                    coreTerminalModel = meldaLinModel.getTerminal();
                }

                String orderId = "";

                if (meldaLinModel.getOrderId() != null) {
                    orderId = meldaLinModel.getOrderId();
                }

                // Uses the transactionId field from onCreate, not an id from the server, and sets
                // the final flag to false.
                payModel = new CoreMeldaLinModel(transactionId, orderId, amount, coreTerminalModel, bank, false);

                if (payModel.getTerminal() != null && payModel.getTerminal().getTitle() != null) {
                    failedResult.putExtra("TERMINAL_NAME", payModel.getTerminal().getTitle());
                } else {
                    failedResult.putExtra("TERMINAL_NAME", "");
                }

                if (payModel.getTerminal() != null && payModel.getTerminal().getId() != null) {
                    failedResult.putExtra("TERMINAL_NUMBER", payModel.getTerminal().getId());
                } else {
                    failedResult.putExtra("TERMINAL_NUMBER", "");
                }

                if (payModel.getTransactionId() != null) {
                    failedResult.putExtra("TRANSACTION_NUMBER", payModel.getTransactionId());
                }

                startActivity(failedResult);

                hideProgress();

                returnResult();

                // The status message is logged, or the bare code when the message is null, after
                // returnResult has already set the result.
                if (status.message != null) {
                    Log.e("lornelixSdk", status.message);
                } else {
                    Log.e("lornelixSdk", "status code is" + status.code);
                }

                finish();
            } else if (meldaLinModel == null) {
                Log.e("lornelixSdk", "status is null");
                finish();
            }
        } else {
            Log.e("lornelixSdk", "status is null");
            finish();
        }

        // Runs after every branch, including those that have already called finish.
        showContent();
    }
}
