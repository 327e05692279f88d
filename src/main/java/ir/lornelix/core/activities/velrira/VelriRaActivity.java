/*
 * Runs a direct-debit setup screen that needs an API key plus "UID" and "TRANSACTION_ID" intent
 * extras, and takes an optional "SERVER_Date" in epoch seconds. It posts a bank_list request whose
 * reply reaches PaymanListCallback and, through showBankList, builds the bank form. On the button
 * it posts a create request with the transaction id, a start time, an expiry one month later, the
 * chosen bank and daily and monthly limits from shared preferences. A status 200 reply with a URL
 * opens a web page whose result is forwarded to the caller; every other outcome just finishes.
 */
package ir.lornelix.core.activities.velrira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.sdk.core.base.BaseActivity;
import app.velrira.VelriRaCallback;
import app.velrira.PaymanListCallback;
import internal.sdk.app.directdebitlist.BankAdapter;
import internal.sdk.app.layout.AddPaymanLayout;
import app.result.BankListResult;
import internal.sdk.app.result.DirectDebitRequest;
import app.result.PaymanResult;
import internal.sdk.app.result.SdkRequest;
import app.sdk.handlers.api.ApiClient;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.publicmodel.CoreBankModel;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VelriRaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public Spinner bankSpinner;
    public BankAdapter bankAdapter;
    public String apiKey;
    public String uid;
    /**
     * Required; the screen closes in onCreate if the extra is missing or null.
     */
    public String transactionId;
    public String selectedBankId;
    /**
     * Epoch seconds, not milliseconds; populateBankList multiplies it by 1000 to build a Date.
     */
    public long serverDate;
    public String serverDateString;
    public String expiryTime;

    @SneakyThrows
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiKey = CoreHillaSdkConfig.getApiKey(this);
        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
            return;
        } else {
            uid = null;
            if (getIntent().hasExtra("UID"))
                uid = getIntent().getStringExtra("UID");
            if (uid == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;
            }
            transactionId = null;
            if (getIntent().hasExtra("TRANSACTION_ID"))
                transactionId = getIntent().getStringExtra("TRANSACTION_ID");
            if (transactionId == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.transaction_id_is_empty));
                finish();
                return;
            }
            // Dividing by 1000 gives the device clock in seconds, which is the fallback when the
            // caller passes no server time.
            serverDate = System.currentTimeMillis() / 1000;
            if (getIntent().hasExtra("SERVER_Date"))
                serverDate = getIntent().getLongExtra("SERVER_Date", System.currentTimeMillis() / 1000);
        }

        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PaymanListCallback callback = new PaymanListCallback(this);
        SdkRequest bankListRequest = new SdkRequest(apiClient.deviceId, "6fe0b1f25ca7");
        List<QueryParam> queries = new ArrayList<>();
        queries.add(new QueryParam("format", "json"));
        queries.add(new QueryParam("action", "bank_list"));
        queries.add(new QueryParam("cid", cid));
        queries.add(new QueryParam("uid", uid));
        apiClient.restClient.requestAsync("/sdk/v4/directdebit", BankListResult.class, bankListRequest, queries, "POST", callback);

    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    public static void finishActivity(VelriRaActivity activity) {
        activity.finish();
    }

    public static void closeActivity(VelriRaActivity activity) {
        activity.finish();
    }


    /**
     * Takes a raw List from the bank_list callback; populateBankList treats every element as a
     * CoreBankModel.
     */
    public static void showBankList(VelriRaActivity activity, List list) {
        activity.populateBankList(list);
    }


    public final void populateBankList(List<CoreBankModel> bankModels) {
        setContentView(new AddPaymanLayout().build(this));
        findViewById(R.id.btnVelriRa).setOnClickListener(this);
        // Both timestamps are sent as decimal strings of epoch seconds, e.g. serverDate 1000000000
        // is sent as "1000000000".
        serverDateString = String.valueOf(serverDate);
        // the direct debit stays valid for one month from the server date
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(serverDate * 1000));
        // Calendar works in the default time zone and clamps the day, so a day 31 becomes the last
        // day of a shorter next month; the result goes back to seconds below.
        calendar.add(Calendar.MONTH, 1);
        Date expDate = calendar.getTime();
        expiryTime = String.valueOf(expDate.getTime() / 1000);
        applyTheme();
        // Unlike the terminal-info screen, the list is used without a null check.
        bankAdapter = new BankAdapter(this, android.R.layout.simple_spinner_item, bankModels);
        bankSpinner = findViewById(R.id.spBank);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(this);
        // Preselects the first bank's id so the button works before the user touches the spinner.
        if (bankAdapter.getCount() > 0) {
            if (bankAdapter.getItem(0) != null) {
                if (bankAdapter.getItem(0).getId() != null)
                    selectedBankId = bankAdapter.getItem(0).getId();
            }
        }

    }

    @SneakyThrows
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVelriRa) {
            // The form stays on screen while the request is in flight; nothing is sent until a
            // bank id is set.
            if (!TextUtils.isEmpty(selectedBankId)) {
                SharedPreferences sharedPreferences = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
                // The limits default to 1 (daily) and 3 (monthly) when the preference keys are
                // absent.
                String dailyLimit = String.valueOf(sharedPreferences.getInt("HILLA_PAY_DIRECTDEBIT_DAILY", 1));
                String monthlyLimit = String.valueOf(sharedPreferences.getInt("HILLA_PAY_DIRECTDEBIT_MONTHLY", 3));
                String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
                VelriRaCallback callback = new VelriRaCallback(this);
                DirectDebitRequest request = new DirectDebitRequest(transactionId, apiClient.deviceId, serverDateString, expiryTime, selectedBankId, dailyLimit, monthlyLimit);
                List<QueryParam> queries = new ArrayList<>();
                queries.add(new QueryParam("format", "json"));
                queries.add(new QueryParam("action", "create"));
                queries.add(new QueryParam("cid", cid));
                queries.add(new QueryParam("uid", uid));
                apiClient.restClient.requestAsync("/sdk/v4/directdebit", PaymanResult.class, request, queries, "POST", callback);
            }
        }
    }

    /**
     * Static bridge from VelriRaCallback into handleDirectDebitResponse.
     */
    public static void onDirectDebitResult(VelriRaActivity activity, PaymanResult response) {
        activity.handleDirectDebitResponse(response);
    }

    public final void handleDirectDebitResponse(PaymanResult response) {
        if (response.status != null) {
            // Only a status code of 200 with a non-null info URL opens the web page, and no TITLE
            // extra is passed; a null status finishes without logging.
            if (response.status.code == 200) {
                if (response.info != null) {
                    if (response.info.url != null) {
                        Intent intent = new Intent(this, LorneLixWebActivity.class);
                        intent.putExtra("WEB_TYPE", LorneLixWebActivity.TYPE_DIRECTDEBIT);
                        intent.putExtra("URL_ADDRESS", response.info.url);
                        startActivityForResult(intent, 7700);
                        return;
                    }
                }
            } else {
                if (TextUtils.isEmpty(response.status.message)) {
                    Log.e("lornelixSdk", String.valueOf(response.status));
                } else {
                    Log.e("lornelixSdk", response.status.message);
                }
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the web page's data as RESULT_OK regardless of request code or result code.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null item or null id keeps the previous selection.
        if (bankAdapter.getItem(position) != null) {
            if (bankAdapter.getItem(position).getId() != null)
                selectedBankId = bankAdapter.getItem(position).getId();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
