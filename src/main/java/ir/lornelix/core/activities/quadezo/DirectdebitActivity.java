/*
 * Loads the user's direct-debit paymans and lets the user pick one to pay with. onCreate requires
 * the API key and the PHONE_NUMBER, UID and TRANSACTION_ID extras, then requestPaymanList posts
 * action=list. A good response goes to showPaymanList, which builds the list and its pay handler.
 * Pay launches MeldaLinActivity and the btnVelriRa button launches VelriRaActivity, both with
 * request code 7700. onActivityResult reuses the stored ids and adapter to rebuild the list, add a
 * returned payman, or pass a pay status straight back to this activity's caller.
 */
package ir.lornelix.core.activities.quadezo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import lombok.SneakyThrows;

import app.quadezo.QuadeZoAdapter;
import app.sdk.handlers.api.ApiClient;
import app.sdk.core.base.BaseActivity;
import sdk.internal.core.layout.DirectdebitListLayout;
import sdk.internal.core.model.DirectdebitListRequest;
import app.result.DirectdebitListResponse;
import app.result.PaymanModel;
import sdk.internal.core.model.StatusModel;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.meldalin.MeldaLinActivity;
import ir.lornelix.core.activities.velrira.VelriRaActivity;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DirectdebitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * apiKey, uid and transactionId are kept from onCreate so that onActivityResult can request
     * the list again and onClick and the pay handler can pass them on.
     */
    public String apiKey;
    public String uid;
    public String transactionId;
    public QuadeZoAdapter paymanAdapter;
    public ListView paymanListView;
    /**
     * Taken from the status of a code 200 response with a non-null payman list; until such a list
     * arrives it stays 0, and that is the value the VelriRa button then sends.
     */
    public long serverDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiKey = CoreHillaSdkConfig.getApiKey(this);

        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
        } else {

            String phoneNumber = null;

            if (getIntent().hasExtra("PHONE_NUMBER")) {
                phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

            }

            // A missing extra and a null value are treated alike: log, finish and return before
            // any request is made.
            if (phoneNumber == null) {

                Log.e("lornelixSdk", getResources().getString(R.string.phone_number_empty));
                finish();
                return;

            }

            uid = null;

            if (getIntent().hasExtra("UID")) {
                uid = getIntent().getStringExtra("UID");

            }

            if (uid == null) {

                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;

            }

            transactionId = null;

            if (getIntent().hasExtra("TRANSACTION_ID")) {
                transactionId = getIntent().getStringExtra("TRANSACTION_ID");

            }

            if (transactionId == null) {

                Log.e("lornelixSdk", getResources().getString(R.string.transaction_id_is_empty));
                finish();
                return;

            }

            requestPaymanList(apiKey, uid, transactionId);
        }

    }

    /**
     * The layout and button are set up before the status is checked; every path that does not
     * reach the return inside the success branch finishes the activity.
     */
    public final void showPaymanList(DirectdebitListResponse quadeZoResponse) {
        setContentView(new DirectdebitListLayout().createView(this));

        findViewById(R.id.btnVelriRa).setOnClickListener(this);

        showContent();

        hideProgress();

        StatusModel status = quadeZoResponse.status;

        if (status != null) {
            // Only code 200 with a non-null list builds the adapter; a 200 with a null list
            // finishes without logging anything.
            if (status.code == 200) {
                List<PaymanModel> paymanModelList = quadeZoResponse.paymans;

                if (paymanModelList != null) {
                    serverDate = status.serverDate;

                    // The adapter is kept in a field so onActivityResult can reattach it to a
                    // fresh list view or append a payman to it.
                    paymanAdapter = new QuadeZoAdapter(this, android.R.layout.simple_list_item_activated_2, paymanModelList);
                    paymanListView = findViewById(R.id.lstPayman);
                    paymanListView.setAdapter(paymanAdapter);

                    paymanAdapter.listener = new QuadeZoAdapter.ItemClickListener() {
                        @Override
                        public void onMoreClick(int position) {

                        }

                        // The caller's AMOUNT extra is forwarded unchanged for MeldaLinActivity to
                        // prefer. 7700 is also the code the VelriRa button uses, and
                        // onActivityResult treats both by what the returned data holds.
                        @Override
                        public void onPayClick(int position) {
                            Intent payIntent = new Intent(DirectdebitActivity.this, MeldaLinActivity.class);
                            payIntent.putExtra("PAYMAN_MODEL", paymanAdapter.getItem(position));
                            payIntent.putExtra("UID", uid);
                            payIntent.putExtra("TRANSACTION_ID", transactionId);
                            payIntent.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));
                            startActivityForResult(payIntent, 7700);
                        }
                    };

                    return;
                }
            } else {
                if (!TextUtils.isEmpty(status.message)) {
                    Log.e("lornelixSdk", status.message);
                } else {
                    Log.e("lornelixSdk", status.toString());
                }
            }
        }

        this.finish();
    }

    @SneakyThrows
    public final void requestPaymanList(final String apiKey, String uid, final String transactionId) {
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        final ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        Callback<DirectdebitListResponse> callback = new Callback<DirectdebitListResponse>() {
            @Override
            public void onSuccess(Response<DirectdebitListResponse> serviceResponse) {

                // Anything other than a non-null HTTP 200 response with a body finishes the
                // activity without a log.
                if (serviceResponse != null && serviceResponse.code == HttpURLConnection.HTTP_OK && serviceResponse.body != null) {

                    showPaymanList(serviceResponse.body);

                } else {
                    finishActivity(DirectdebitActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                // Logs the library's message and finishes; no result is set for this activity's
                // caller.
                Log.e("lornelixSdk", errorMessage);
                finishActivity(DirectdebitActivity.this);
            }
        };

        DirectdebitListRequest quadeZoRequest = new DirectdebitListRequest(transactionId, apiClient.deviceId);
        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "list"));
        queryParams.add(new QueryParam("cid", cid));
        queryParams.add(new QueryParam("uid", uid));
        apiClient.restClient.requestAsync("/sdk/v4/directdebit", DirectdebitListResponse.class, quadeZoRequest, queryParams, "POST", callback);
    }

    /**
     * Static helpers for code that holds an instance: finishActivity ends it, and dispatchResponse
     * renders a list response.
     */
    public static void finishActivity(DirectdebitActivity activity) {
        activity.finish();
    }

    public static void dispatchResponse(DirectdebitActivity activity, final DirectdebitListResponse quadeZoResponse) {
        activity.showPaymanList(quadeZoResponse);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent or a missing status extra means no payment result came back. The list view
        // is rebuilt and the cached adapter reattached, or the list is requested again if no
        // adapter exists yet.
        if (data == null || !data.hasExtra(CoreLorneLixSdk.LORNELIX_DIRECTDEBIT_STATUS)) {

            setContentView(new DirectdebitListLayout().createView(this));

            findViewById(R.id.btnVelriRa).setOnClickListener(this);

            paymanListView = findViewById(R.id.lstPayman);

            if (paymanAdapter != null) {
                showContent();
                paymanListView.setAdapter(paymanAdapter);
            } else {
                showProgress();

                requestPaymanList(apiKey, uid, transactionId);
            }
        }


        // A returned payman is appended after the rebuild above, so the new item appears in the
        // reattached list.
        if (data != null && data.hasExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL) && data.getParcelableExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL) != null) {
            PaymanModel paymanModel = data.getParcelableExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL);

            paymanAdapter.add(paymanModel);

            paymanAdapter.notifyDataSetChanged();
        } else if (data != null && data.hasExtra(CoreLorneLixSdk.LORNELIX_DIRECTDEBIT_STATUS)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnVelriRa) {
            Intent velriRaIntent = new Intent(DirectdebitActivity.this, VelriRaActivity.class);
            velriRaIntent.putExtra("TRANSACTION_ID", transactionId);
            velriRaIntent.putExtra("UID", uid);
            // serverDate is sent as a long under the key SERVER_Date.
            velriRaIntent.putExtra("SERVER_Date", serverDate);

            startActivityForResult(velriRaIntent, 7700);
        }
    }
}
