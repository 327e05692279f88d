/*
 * Runs an SMS-code unsubscribe flow against the "/sdk/v4/vdd" endpoint and returns the outcome to
 * the calling activity. onCreate needs a UID extra and an API key, takes a phone number (and, when
 * saved, a VAS token) from the HILLA_PAY_PREF preferences, and sends an "unsubscribe" request
 * while a loading view shows. A successful reply stores the transaction id, starts an expiry
 * countdown and rebuilds the code-entry layout through updateView, which also starts the resend
 * countdown. The send button accepts a four-character code and posts "unsubscribe_confirm" with
 * that code and the stored transactionId. The public fields are shared state that the static
 * helpers, timers and callbacks read and change, and every result this class sets uses RESULT_OK,
 * with success or failure carried in the extras.
 */
package ir.lornelix.core.activities.unsubscribe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.core.base.BaseActivity;
import app.sdk.util.SdkUtils;
import app.sdk.handlers.api.ApiClient;
import app.result.BaseResponse;
import app.result.VddRequest;
import app.result.VddUnsubscribeResult;
import app.sdk.core.result.VerifyRequest;
import app.sdk.core.view.LoadingLayout;
import app.sdk.core.view.RegisterLayout;
import app.sdk.core.activity.unsubscribe.ExpiryTimer;
import app.sdk.core.activity.unsubscribe.MainPageClickListener;
import app.sdk.core.activity.unsubscribe.ResendTimer;
import app.unsubscribe.UnsubscribeCallback;
import net.ixtemex.client.Response;
import net.ixtemex.client.Callback;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import java.util.ArrayList;
import java.util.List;

public class UnsubscribeActivity  extends BaseActivity implements View.OnClickListener {


    /**
     * Filled in onCreate from preferences and reused unchanged by the resend link, so every OTP
     * request for this screen goes to the same number and token.
     */
    public String phoneNumber;
    public String apiKey;
    public String uid;
    public String vasToken;

    /**
     * Holds the code only after onClick has accepted it as exactly four characters.
     */
    public String smsCode;
    public CountDownTimer resendTimer;
    public CountDownTimer expiryTimer;
    /**
     * Seconds until the code expires, worked out in onSuccess, with 600 when the server gives no
     * usable expiry.
     */
    public long remainingTime;
    /**
     * Null until the first successful unsubscribe reply, and overwritten by each later one, so
     * verifyTransaction always sends the latest id.
     */
    public String transactionId;
    /**
     * Read by updateView to decide whether the resend link or the countdown is shown, and changed
     * from outside through setCanResend.
     */
    public boolean canResend = true;
    /**
     * Resend countdown length in seconds, 30 unless the server sends a positive value.
     */
    public int resendDelay = 30;
    /**
     * onClick ignores the send button until updateView has set this, so a click during loading
     * does nothing.
     */
    public boolean viewReady;

    // Entry points used by the timers and callbacks of this screen
    public static void onUnsubscribed(UnsubscribeActivity activity) {
        activity.finishUnsubscribed();
    }

    /**
     * Type 9 or 10 keeps this message; any other type is replaced by SdkUtils.errorMessage(type)
     * inside finishWithError.
     */
    public static void reportError(UnsubscribeActivity activity, String message, int type) {
        activity.finishWithError(message, type);
    }

    public static boolean setCanResend(UnsubscribeActivity activity, boolean canResend) {
        // Returns the value just stored so a caller can use it in an expression.
        activity.canResend = canResend;
        return canResend;
    }

    public static void refreshView(UnsubscribeActivity activity, boolean hasTimer) {
        // Rebuilds the whole layout, so any code typed into the old view is lost.
        activity.updateView(hasTimer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The UID is required; type 10 makes finishWithError pass the resource message through
        // unchanged.
        uid = null;
        if(getIntent().hasExtra("UID")) {
            uid = getIntent().getStringExtra("UID");
        }
        if(uid==null) {
            String msg = getResources().getString(R.string.uid_is_empty);
            Log.e("BillingSdk", msg);
            finishWithError(getResources().getString(R.string.uid_is_empty), 10);
            return;
        }


        // An empty API key ends the screen before any request is sent.
        apiKey = CoreHillaSdkConfig.getApiKey(this);
        if(apiKey.isEmpty()) {
            String msg = getResources().getString(R.string.api_key_message);
            Log.e("ir.lornelix.core", msg);
            finishWithError(getResources().getString(R.string.api_key_message), 10);
        } else {


            // The saved phone number plus VAS token take priority; failing that, the registered
            // phone number is used with an empty token; with neither, the screen fails.
            if(!TextUtils.isEmpty(getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_PHONE_NUMBER", ""))  &&
              !TextUtils.isEmpty(getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_VAS_TOKEN", "")) ) {

                   phoneNumber = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_PHONE_NUMBER", "");
                   vasToken = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_VAS_TOKEN", "");

                   requestOtp(apiKey, uid, phoneNumber, vasToken);
               } else if(!TextUtils.isEmpty(getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", ""))) {

                   phoneNumber = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", "");
                   vasToken = "";
                   requestOtp(apiKey, uid, phoneNumber, vasToken);
               } else {
                    // Builds the failure result directly, so type 11 carries the resource message
                    // as is rather than going through SdkUtils.errorMessage.
                    Intent intent = new Intent();
                    intent.putExtra("FAILED", true);
                    intent.putExtra("ERROR_MESSAGE", getString(R.string.not_set_phone_number));
                    intent.putExtra("ERROR_TYPE", 11);
                    setResult(RESULT_OK, intent);
                    finish();
               }


            // The request is asynchronous, so the loading view shows until onSuccess replaces it
            // through updateView.
            setContentView(new LoadingLayout().build(this));


        }

    }




    public final void requestOtp(String apiKey, String uid, String phoneNumber, String vasToken) {
        // ANDROID_ID goes in the "cid" query parameter, while the body carries the client's own
        // deviceId.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


            ApiClient client = new ApiClient(apiKey, getApplicationContext());
            Callback<VddUnsubscribeResult> callback = new Callback<VddUnsubscribeResult>() {
                @Override
                public void onSuccess(Response<VddUnsubscribeResult> response) {
                    // Starts true and is cleared only by a branch that reports an outcome itself,
                    // so any other reply shape ends in the generic "error_to_get_response"
                    // failure.
                    boolean hasError = true;

                    if (response != null) {
                        if (response.code==200 && response.body!=null) {
                            if (response.body.unsubscribeResult!=null && !TextUtils.isEmpty(response.body.unsubscribeResult.transactionId)) {
                                transactionId = response.body.unsubscribeResult.transactionId;


                                // Device time in seconds, the same unit as serverDate.
                                long now = System.currentTimeMillis() / 1000;
                                // A positive server timestamp (seconds) replaces the device clock
                                // as the reference time.
                                if (response.body.status != null && response.body.status.serverDate > 0) {
                                    now = response.body.status.serverDate;
                                }
                                // expiryTime is in milliseconds; for example 1,700,000,600,000 ms
                                // against now 1,700,000,000 s gives 600 seconds, and the timer
                                // runs 600,000 ms with a tick every 1000 ms.
                                long expiryTime = response.body.unsubscribeResult.expiryTime;
                                if (expiryTime > 0) {
                                    remainingTime = expiryTime/1000 - now;
                                    // A non-positive result falls back to 10 * 60 seconds.
                                    if (remainingTime<=0) {
                                        remainingTime = 10 * 60;
                                    }
                                    // A resend reaches this branch again, so the previous
                                    // countdown is cancelled to keep only one running.
                                    if (expiryTimer!=null) {
                                        expiryTimer.cancel();
                                    }
                                    expiryTimer = new ExpiryTimer(UnsubscribeActivity.this,remainingTime*1000, 1000);
                                    expiryTimer.start();
                                } else {
                                    // With no expiry from the server, no expiry timer is started,
                                    // but remainingTime is still set to 600.
                                    remainingTime = 10 * 60;
                                }


                                // This local shadows the field, so the field is written through
                                // UnsubscribeActivity.this below.
                                int resendDelay = response.body.unsubscribeResult.resendDelay;

                                if (resendDelay > 0) {
                                    UnsubscribeActivity.this.resendDelay = resendDelay;
                                } else {
                                    UnsubscribeActivity.this.resendDelay = 30;
                                }


                                // Passing true restarts the resend countdown with the delay chosen
                                // above.
                                updateView(true);
                                hasError = false;

                            } else if (response.body.status!=null && response.body.status.message!=null) {
                                // Type 8 makes finishWithError replace this server message with
                                // SdkUtils.errorMessage(8) in the result extras, though showError
                                // has already displayed it.
                                showError(response.body.status.message);
                                hasError = false;
                                reportError(UnsubscribeActivity.this, response.body.status.message, 8);
                            }
                        } else if (response.body!=null) {
                            if (response.body.status != null && response.body.status.message != null) {
                                hasError = false;
                                reportError(UnsubscribeActivity.this, response.body.status.message, 8);
                            }
                        }
                    }

                    if (hasError) {
                        reportError(UnsubscribeActivity.this, getString(R.string.error_to_get_response), 8);
                    }

                }

                @Override
                public void onFailure(Throwable t, String message) {
                    Log.e("BillingSdk", message);
                    // The error type is looked up from the message text; if that lookup gives 9 or
                    // 10 the raw message is kept in the result.
                    reportError(UnsubscribeActivity.this, message, SdkUtils.errorCodeFromName(message));
                }
            };

            // The action parameter selects the first step; verifyTransaction sends
            // "unsubscribe_confirm" to the same path.
            List<QueryParam> queryParams = new ArrayList<>();
            queryParams.add(new QueryParam("format", "json"));
            queryParams.add(new QueryParam("action", "unsubscribe"));
            queryParams.add(new QueryParam("cid", deviceId));
            queryParams.add(new QueryParam("uid", uid));

            VddRequest request = new VddRequest(phoneNumber, client.deviceId, vasToken);
            client.restClient.requestAsync("/sdk/v4/vdd", VddUnsubscribeResult.class, request, queryParams, "POST", callback);

    }

    /**
     * Each call builds a fresh RegisterLayout, so every lookup and listener below is set up again
     * on the new views.
     */
    public final void updateView(boolean hasTimer) {

        setContentView(new RegisterLayout().build(this));

        // With resending allowed, the link appears only while the countdown text is hidden.
        if (canResend) {
            if (findViewById(R.id.txtTimer) != null && findViewById(R.id.txtTimer).getVisibility() == View.GONE) {
                if (findViewById(R.id.txtResend) != null) {
                    findViewById(R.id.txtResend).setVisibility(View.VISIBLE);
                }
            }
        }else {
            if (findViewById(R.id.txtResend) != null) {
                findViewById(R.id.txtResend).setVisibility(View.GONE);
            }
        }

        // For example, a resendDelay of 30 restarts a ResendTimer of 30,000 ms that ticks every
        // 1000 ms, with the countdown shown instead of the link.
        if (hasTimer) {
            if (canResend) {
                if (findViewById(R.id.txtResend) != null) {
                    findViewById(R.id.txtResend).setVisibility(View.GONE);
                }
                if (findViewById(R.id.txtTimer) != null) {
                    findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);
                }
                if (resendTimer != null) {
                    resendTimer.cancel();
                }
                resendTimer = new ResendTimer(this, resendDelay * 1000, 1000);
                resendTimer.start();
            }
        }

        viewReady = true;

        if (findViewById(R.id.txtResend) != null) {
            // A resend starts a new OTP request; its success calls updateView again, which
            // replaces this layout.
            findViewById(R.id.txtResend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestOtp(apiKey, uid, phoneNumber, vasToken);

                    if (findViewById(R.id.txtResend) != null) {
                        findViewById(R.id.txtResend).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.txtTimer) != null) {
                        findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (findViewById(R.id.llResendCode) != null) {
            findViewById(R.id.llResendCode).setVisibility(View.VISIBLE);
        }

        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setText(SdkUtils.getAppName(this));


        ImageView imgAppLogo = findViewById(R.id.imgAppLogo);
        // The app looks up its own icon by package name; on NameNotFoundException the logo keeps
        // whatever the layout set.
        try {
            Drawable iconDrawable = getPackageManager().getApplicationIcon(getPackageName());
            imgAppLogo.setImageDrawable(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The phone input is hidden because the number comes from preferences.
        if (findViewById(R.id.edtMobileNumber) != null) {
            findViewById(R.id.edtMobileNumber).setVisibility(View.GONE);
        }

        if (findViewById(R.id.txtPhone) != null) {
            TextView txtPhone = findViewById(R.id.txtPhone);
            // A non-empty configured code label wins; otherwise the default "add_code" text is
            // used.
            txtPhone.setText(!TextUtils.isEmpty(CoreHillaSdkConfig.getCodeLabel(this)) ? CoreHillaSdkConfig.getCodeLabel(this) : getResources().getText(R.string.add_code));
        }
        if (findViewById(R.id.txtBtnPhone) != null) {
            TextView txtBtnPhone = findViewById(R.id.txtBtnPhone);
            txtBtnPhone.setText(getResources().getText(R.string.send));
        }

        RelativeLayout rlPhoneBtn = findViewById(R.id.rlPhoneBtn);
        // The activity itself handles this button in onClick.
        rlPhoneBtn.setOnClickListener(this);

        applyTheme();

        if (findViewById(R.id.rlMainPage) != null) {
            findViewById(R.id.rlMainPage).setOnClickListener(new MainPageClickListener(this));
        }
    }

    public final void finishUnsubscribed() {
        Intent intent = new Intent();
        // Success is signalled only by this boolean extra; there is no FAILED extra.
        intent.putExtra(CoreLorneLixSdk.LORNELIX_UNSUBSCRIBE_STATUS, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes any child result through as RESULT_OK, whatever resultCode it came with.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancels both countdowns so neither keeps ticking after the activity is gone.
        if (resendTimer != null) resendTimer.cancel();
        if (expiryTimer != null) expiryTimer.cancel();
        super.onDestroy();
    }

    public final void finishWithError(String message, int type) {
        Intent intent = new Intent();
        intent.putExtra("FAILED", true);
        // Types 10 and 9 keep the caller's message; for example type 8 stores
        // SdkUtils.errorMessage(8) instead.
        intent.putExtra("ERROR_MESSAGE", type == 10 || type == 9 ? message : SdkUtils.errorMessage(type));
        intent.putExtra("ERROR_TYPE", type);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View view) {


        // Does nothing before the view is ready or when the layout has no code field.
        if (view.getId() == R.id.rlPhoneBtn) {
            if (!viewReady)
                return;
            if(findViewById(R.id.edtCode)==null)
                return;

            EditText edtCode = findViewById(R.id.edtCode);
            String code = edtCode.getText().toString();
            // Only the length is checked, so any four characters pass.
            boolean isValidSmsCode = !TextUtils.isEmpty(code) && code.length() == 4;
            if (isValidSmsCode) {
                smsCode = edtCode.getText().toString();
                // The loading view stays until the confirm callback acts on the result.
                setContentView(new LoadingLayout().build(this));

                verifyTransaction(apiKey, uid, phoneNumber, smsCode, transactionId);

            } else {
                showError(getString(R.string.invalid_sms_code));
            }

        }
    }

    private void verifyTransaction(String apiKey, String uid, String phoneNumber, String smsCode, String transactionId) {
        // Uses the same device identifiers and query shape as requestOtp, so both steps reach the
        // server with the same cid and uid.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        ApiClient client = new ApiClient(apiKey, getApplicationContext());
        UnsubscribeCallback callback = new UnsubscribeCallback(this);


        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "unsubscribe_confirm"));
        queryParams.add(new QueryParam("cid", deviceId));
        queryParams.add(new QueryParam("uid", uid));

        // Sends the transactionId from the latest successful requestOtp together with the typed
        // code.
        VerifyRequest request = new VerifyRequest(phoneNumber, client.deviceId, smsCode, transactionId);
        client.restClient.requestAsync("/sdk/v4/vdd", BaseResponse.class, request, queryParams, "POST", callback);

    }
    @Override
    public void onBackPressed() {
        // The result has no extras, so the caller sees neither the unsubscribe status nor FAILED.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

}
