/*
 * Runs a direct-debit signup screen that needs a non-empty API key and a "UID" intent extra, or
 * else it logs an error and closes. It first posts a terminal_info request whose reply reaches
 * VasVelriRaCallback, which calls onTerminalInfoLoaded; only then is the bank form laid out,
 * filled from the reply and wired to this activity's click and selection listeners. The chosen
 * bank, a phone number and an optional token from shared preferences go out in a create request. A
 * 234 reply with a URL opens a web page, and that page's result is passed to the caller as this
 * activity's result.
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
import android.widget.TextView;

import app.sdk.core.base.BaseActivity;
import app.velrira.VasVelriRaCallback;
import internal.sdk.app.directdebitlist.BankAdapter;
import internal.sdk.app.layout.AddPaymanLayout;
import app.sdk.core.view.LoadingLayout;
import internal.sdk.app.result.SdkRequest;
import internal.sdk.app.result.VddCreateRequest;
import app.result.VddPaymanCreateResult;
import app.result.VddTerminalInfo;
import app.result.VddTerminalInfoResult;
import app.sdk.handlers.api.ApiClient;
import net.ixtemex.client.Response;
import net.ixtemex.client.Callback;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;

import lombok.SneakyThrows;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class VasVelriRaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Set once in onCreate and reused by onClick when the create request is built.
     */
    public String apiKey;
    public String uid;
    public Spinner bankSpinner;
    public BankAdapter bankAdapter;
    /**
     * Null until populateTerminalInfo picks the first bank or the user picks one; onClick ignores
     * the button while this is empty.
     */
    public String selectedBankId;
    /**
     * Filled in populateTerminalInfo and read later in handleVddResponse as the web page title.
     */
    public String formTitle;

    @SneakyThrows
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaded = false;
        apiKey = CoreHillaSdkConfig.getApiKey(this);
        // finish() does not stop onCreate, so the return is what keeps the terminal_info request
        // from being sent with no key.
        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
            return;
        } else {
            uid = null;
            // A missing extra and an extra stored as null both leave uid null and close the
            // screen.
            if (getIntent().hasExtra("UID"))
                uid = getIntent().getStringExtra("UID");
            if (uid == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;
            }
        }
        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        // The device's ANDROID_ID is sent as the cid query parameter on both requests this screen
        // makes.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        VasVelriRaCallback callback = new VasVelriRaCallback(this);
        SdkRequest request = new SdkRequest(apiClient.deviceId, "6fe0b1f25ca7");
        List<QueryParam> queries = new ArrayList<>();
        queries.add(new QueryParam("format", "json"));
        queries.add(new QueryParam("action", "terminal_info"));
        queries.add(new QueryParam("cid", cid));
        queries.add(new QueryParam("uid", uid));
        // The response goes to VasVelriRaCallback. The form is laid out only when
        // onTerminalInfoLoaded runs.
        apiClient.restClient.requestAsync("/sdk/v4/vdd", VddTerminalInfoResult.class, request, queries, "POST", callback);
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_OK with an empty intent, so the caller gets no FAILED
        // or ERROR_MESSAGE extra on this path.
        Intent result = new Intent();
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
    }

    /**
     * Static hook that just finishes the given activity; requestVdd's callback uses it on network
     * failure and on non-200 replies.
     */
    public static void finishActivity(VasVelriRaActivity activity) {
        activity.finish();
    }

    public static void closeActivity(VasVelriRaActivity activity) {
        activity.finish();
    }

    /**
     * Static bridge from the terminal_info callback; the form exists only after this runs.
     */
    public static void onTerminalInfoLoaded(VasVelriRaActivity activity, VddTerminalInfo terminalInfo) {
        activity.populateTerminalInfo(terminalInfo);
    }

    /**
     * Replaces the layout with the bank form, and each server text overrides the layout's default
     * only when it is non-empty. If banks is null no adapter is set, selectedBankId stays null and
     * the button then does nothing.
     */
    public final void populateTerminalInfo(VddTerminalInfo terminalInfo) {
        setContentView(new AddPaymanLayout().build(this));
        findViewById(R.id.btnVelriRa).setOnClickListener(this);
        applyTheme();
        if (terminalInfo.banks != null) {
            bankAdapter = new BankAdapter(this, android.R.layout.simple_spinner_item, terminalInfo.banks);
            bankSpinner = findViewById(R.id.spBank);
            bankSpinner.setAdapter(bankAdapter);
            bankSpinner.setOnItemSelectedListener(this);
            // Preselects the first bank's id so a bank is chosen even before the user touches the
            // spinner; a null first item or null id leaves it unset.
            if (bankAdapter.getCount() > 0) {
                if (bankAdapter.getItem(0) != null) {
                    if (bankAdapter.getItem(0).getId() != null)
                        selectedBankId = bankAdapter.getItem(0).getId();
                }
            }
        }

        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.title)) {
                ((TextView) findViewById(R.id.txtVelriRa)).setText(terminalInfo.sdk.title);
            }
        }
        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.bankLabel)) {
                ((TextView) findViewById(R.id.txtBankSelectionLabel)).setText(terminalInfo.sdk.bankLabel);
            }
        }

        // Defaults to the payman_form string and is replaced by the server's formTitle when that
        // is non-empty.
        formTitle = getResources().getString(R.string.payman_form);
        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.formTitle)) {
                formTitle = terminalInfo.sdk.formTitle;
            }
        }
        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.serviceInfo)) {
                ((TextView) findViewById(R.id.txtServiceInfo)).setText(terminalInfo.sdk.serviceInfo);
            }
        }
        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.infoUrl)) {
                // Captured for the click listener, which opens an info web page titled with
                // serviceInfo when that text is non-empty and untitled otherwise.
                String url = terminalInfo.sdk.infoUrl;
                findViewById(R.id.txtServiceInfo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VasVelriRaActivity.this, LorneLixWebActivity.class);
                        intent.putExtra("WEB_TYPE", LorneLixWebActivity.TYPE_INFO);
                        if (terminalInfo.sdk != null) {
                            if (!TextUtils.isEmpty(terminalInfo.sdk.serviceInfo)) {
                                intent.putExtra("TITLE", terminalInfo.sdk.serviceInfo);
                            }
                        }
                        intent.putExtra("URL_ADDRESS", url);
                        startActivity(intent);
                    }
                });
            }
        }
        if (terminalInfo.sdk != null) {
            if (!TextUtils.isEmpty(terminalInfo.sdk.price)) {
                ((TextView) findViewById(R.id.txtPrice)).setText(terminalInfo.sdk.price);
            }
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVelriRa) {
            if (!TextUtils.isEmpty(selectedBankId)) {
                // Swaps the form for a loading view; from here every path either opens the web
                // page or finishes the activity.
                setContentView(new LoadingLayout().build(this));
                SharedPreferences sharedPreferences = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
                // Picks the phone source in order: stored phone number plus token when both are
                // non-empty, else the registered phone number with an empty token, else it gives
                // up.
                if (!TextUtils.isEmpty(sharedPreferences.getString("HILLA_PAY_PREF_PHONE_NUMBER", "")) && !TextUtils.isEmpty(sharedPreferences.getString("HILLA_PAY_PREF_VAS_TOKEN", ""))) {
                    requestVdd(apiKey, uid, selectedBankId, sharedPreferences.getString("HILLA_PAY_PREF_PHONE_NUMBER", ""), sharedPreferences.getString("HILLA_PAY_PREF_VAS_TOKEN", ""));
                } else if (!TextUtils.isEmpty(sharedPreferences.getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", ""))) {
                    requestVdd(apiKey, uid, selectedBankId, sharedPreferences.getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", ""), "");
                } else {
                    Intent result = new Intent();
                    result.putExtra("FAILED", true);
                    result.putExtra("ERROR_MESSAGE", getString(R.string.not_set_phone_number));
                    result.putExtra("ERROR_TYPE", 11);
                    // Failure is reported with RESULT_OK; the FAILED flag, message and error type
                    // 11 in the extras are what mark it.
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        }
    }

    @SneakyThrows
    public final void requestVdd(String apiKey, String uid, String bankId, String mobileNumber, String vasToken) {
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        Callback<VddPaymanCreateResult> resultResponseCallback = new Callback<VddPaymanCreateResult>() {
            @Override
            public void onSuccess(Response<VddPaymanCreateResult> response) {
                // This checks the HTTP response code. The body's own status code is checked
                // separately in handleVddResponse.
                if (response != null && response.code == HttpURLConnection.HTTP_OK) {
                    if (response.body != null) {
                        onVddResult(VasVelriRaActivity.this, response.body);
                        return;
                    }
                }
                finishActivity(VasVelriRaActivity.this);
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // The transport error only gets logged; the screen closes without a FAILED result.
                Log.e("lornelixSdk", message);
                finishActivity(VasVelriRaActivity.this);
            }
        };
        // vasToken is an empty string when the registered phone number was used instead of the
        // stored number and token.
        VddCreateRequest request = new VddCreateRequest(apiClient.deviceId, bankId, mobileNumber, vasToken);
        List<QueryParam> queries = new ArrayList<>();
        queries.add(new QueryParam("format", "json"));
        queries.add(new QueryParam("action", "create"));
        queries.add(new QueryParam("cid", cid));
        queries.add(new QueryParam("uid", uid));
        apiClient.restClient.requestAsync("/sdk/v4/vdd", VddPaymanCreateResult.class, request, queries, "POST", resultResponseCallback);
    }

    /**
     * Static bridge from requestVdd's success callback into handleVddResponse.
     */
    public static void onVddResult(VasVelriRaActivity activity, VddPaymanCreateResult result) {
        activity.handleVddResponse(result);
    }

    /**
     * Success here is status code 234, not 200 as in VelriRaActivity. Only 234 with a URL opens
     * the web page; every other case finishes the screen, logging the message for codes other than
     * 234.
     */
    public final void handleVddResponse(VddPaymanCreateResult result) {
        // A null status finishes silently, with neither a log nor a web page.
        if (result.status != null) {
            if (result.status.code == 234) {
                if (result.paymanCreateResult != null) {
                    if (result.paymanCreateResult.url != null) {
                        Intent intent = new Intent(this, LorneLixWebActivity.class);
                        intent.putExtra("WEB_TYPE", LorneLixWebActivity.TYPE_DIRECTDEBIT);
                        intent.putExtra("URL_ADDRESS", result.paymanCreateResult.url);
                        intent.putExtra("TITLE", formTitle);
                        // Request code 7700 is not checked in onActivityResult, so any returning
                        // activity's data is forwarded.
                        startActivityForResult(intent, 7700);
                        return;
                    }
                }
            } else {
                if (TextUtils.isEmpty(result.status.message)) {
                    // Falls back to the status object's string form when the server sent no
                    // message.
                    Log.e("lornelixSdk", String.valueOf(result.status));
                } else {
                    Log.e("lornelixSdk", result.status.message);
                }
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the web page's data as RESULT_OK whatever its resultCode was; data may be null
        // if the page set none.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null item or null id keeps the previous selection instead of clearing it.
        if (bankAdapter.getItem(position) != null) {
            if (bankAdapter.getItem(position).getId() != null)
                selectedBankId = bankAdapter.getItem(position).getId();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
