/*
 * Runs a two-step phone registration screen and hands its outcome back to the calling activity.
 * onCreate requires a "UID" extra and a non-empty API key before showing the phone step. A valid
 * phone number triggers an asynchronous "send" request to the OTP endpoint. A successful reply
 * stores the token, starts the countdowns and switches to the code step. A valid code triggers a
 * "check" request whose reply goes to RegisterCallback. The codeSent flag decides which step a tap
 * on the main button serves. phoneNumber and token carry over from the first request to the
 * second. Every exit reports RESULT_OK, with extras telling success from failure.
 */
package ir.lornelix.core.activities.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.core.base.BaseActivity;
import app.sdk.util.SdkUtils;
import net.ixtemex.client.Callback;
import net.ixtemex.client.Response;
import app.sdk.core.rest.client.model.QueryParam;
import app.sdk.core.view.LoadingLayout;
import app.sdk.core.view.RegisterLayout;
import app.sdk.core.result.CodeCheckRequest;
import app.sdk.core.result.OtpRequest;
import app.result.RegisterResult;
import sdk.internal.core.model.StatusModel;
import app.sdk.handlers.api.ApiClient;
import app.register.RegisterCallback;
import app.sdk.core.internal.register.ExpiryTimer;
import app.sdk.core.internal.register.ResendTimer;
import app.sdk.core.internal.register.MainPageClickListener;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key read from CoreHillaSdkConfig in onCreate and passed to every ApiClient built here.
     */
    public String apiKey;
    /**
     * False on the phone step and true on the code step; onClick and onBackPressed branch on it.
     */
    public boolean codeSent;
    public String phoneNumber;
    public String smsCode;
    public String uid;
    /**
     * Both timers are cancelled before being replaced and again in onDestroy, so at most one of
     * each runs at a time.
     */
    public CountDownTimer resendTimer;
    public CountDownTimer expiryTimer;
    /**
     * Token from the "send" reply; it is posted back with the entered code in the "check" request.
     */
    public String token;
    /**
     * Seconds left before the sent code expires; it falls back to 600 when the server gives no
     * usable expiry.
     */
    public long remainingTime;
    /**
     * When false, the resend link stays hidden, the resend countdown is not started and the back
     * button does nothing.
     */
    public boolean active = true;
    /**
     * Resend wait in seconds, replaced by the server's value when that value is positive.
     */
    public int resendDelay = 30;

    // Entry points used by the register helpers (timers and callbacks)
    public static void returnToPhoneStep(RegisterActivity activity) {
        activity.showPhoneStep();
    }

    public static void completeRegistration(RegisterActivity activity, String token) {
        activity.finishWithToken(token);
    }

    public static void failWithError(RegisterActivity activity, String message, int errorCode) {
        activity.finishWithError(message, errorCode);
    }

    /**
     * Returns the value it was given, not a value read back from the activity.
     */
    public static boolean setActive(RegisterActivity activity, boolean active) {
        activity.active = active;
        return active;
    }

    public static void refreshCodeStep(RegisterActivity activity, boolean startTimer) {
        activity.showCodeStep(startTimer);
    }

    /**
     * The screen is only built when both the UID and the API key are present; otherwise the
     * activity finishes at once with error type 10.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid = null;
        if (getIntent().hasExtra("UID")) uid = getIntent().getStringExtra("UID");

        if (uid == null) {
            Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
            finishWithError(getResources().getString(R.string.uid_is_empty), 10);
            return;
        }

        // Checked with isEmpty directly, so the config call is expected to return a non-null
        // string here.
        apiKey = CoreHillaSdkConfig.getApiKey(this);

        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finishWithError(getResources().getString(R.string.api_key_message), 10);
        } else {
            showPhoneStep();
        }
    }

    /**
     * Rebuilds the whole layout, so every visibility and listener set here must be set again on
     * each call; the same layout serves both steps.
     */
    public final void showCodeStep(boolean startTimer) {
        setContentView(new RegisterLayout().build(RegisterActivity.this));
        // On a fresh layout, the resend link is shown only when the timer view starts out GONE; an
        // inactive screen always hides it.
        if (active) {
            if (findViewById(R.id.txtTimer) != null && findViewById(R.id.txtTimer).getVisibility() == View.GONE) {
                if (findViewById(R.id.txtResend) != null) findViewById(R.id.txtResend).setVisibility(View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.txtResend) != null) findViewById(R.id.txtResend).setVisibility(View.GONE);
        }

        // For example, the default resendDelay of 30 gives a 30000 ms countdown that ticks every
        // 1000 ms.
        if (startTimer && active) {
            if (findViewById(R.id.txtResend) != null) findViewById(R.id.txtResend).setVisibility(View.GONE);
            if (findViewById(R.id.txtTimer) != null) findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);

            // Cancels the earlier countdown so two timers never run against the same views.
            if (resendTimer != null) {
                resendTimer.cancel();
            }

            resendTimer = new ResendTimer(this, resendDelay * 1000, 1000);
            resendTimer.start();
        }

        // From here on, taps on the main button are treated as code submissions.
        codeSent = true;

        if (findViewById(R.id.txtResend) != null) {
            findViewById(R.id.txtResend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resends with the stored phone number and swaps the link for the timer.
                    // Unlike a first submission, it shows no loading layout, and a failed reply
                    // returns the user to the phone step.
                    requestOtp(apiKey, uid, phoneNumber);
                    if(findViewById(R.id.txtResend) != null) findViewById(R.id.txtResend).setVisibility(View.GONE);
                    if(findViewById(R.id.txtTimer) != null) findViewById(R.id.txtTimer).setVisibility(View.VISIBLE);
                }
            });
        }

        if(findViewById(R.id.llResendCode) != null) findViewById(R.id.llResendCode).setVisibility(View.VISIBLE);

        showAppHeader();

        if(findViewById(R.id.edtMobileNumber) != null) findViewById(R.id.edtMobileNumber).setVisibility(View.GONE);
        // The configured label is used when it is non-empty; otherwise the default "add code"
        // string is shown.
        if(findViewById(R.id.txtPhone) != null) ((TextView)findViewById(R.id.txtPhone)).setText(!TextUtils.isEmpty(CoreHillaSdkConfig.getCodeLabel(this)) ? CoreHillaSdkConfig.getCodeLabel(this) : getResources().getText(R.string.add_code));
        if(findViewById(R.id.txtBtnPhone) != null) ((TextView)findViewById(R.id.txtBtnPhone)).setText(getResources().getText(R.string.send));

        findViewById(R.id.rlPhoneBtn).setOnClickListener(this);

        applyTheme();

        if(findViewById(R.id.rlMainPage) != null)findViewById(R.id.rlMainPage).setOnClickListener(new MainPageClickListener(this));
    }

    /**
     * Resets the screen to phone entry and refills the field with the last number used, so going
     * back from the code step keeps the input.
     */
    public final void showPhoneStep() {
        setContentView(new RegisterLayout().build(this));
        if (findViewById(R.id.txtResend) != null) findViewById(R.id.txtResend).setVisibility(View.GONE);
        if (findViewById(R.id.llResendCode) != null) findViewById(R.id.llResendCode).setVisibility(View.GONE);

        codeSent = false;

        showAppHeader();

        if (findViewById(R.id.rlPhone) != null) findViewById(R.id.rlPhone).setVisibility(View.VISIBLE);
        if (findViewById(R.id.edtCode) != null) findViewById(R.id.edtCode).setVisibility(View.GONE);

        if (findViewById(R.id.edtMobileNumber) != null) {
            EditText edtMobileNumber = findViewById(R.id.edtMobileNumber);
            edtMobileNumber.setVisibility(View.VISIBLE);
            edtMobileNumber.setText(phoneNumber);
        }

        if(findViewById(R.id.txtPhone) != null) ((TextView)findViewById(R.id.txtPhone)).setText(!TextUtils.isEmpty(CoreHillaSdkConfig.getPhoneLabel(this)) ? CoreHillaSdkConfig.getPhoneLabel(this) : getResources().getText(R.string.add_phone));

        findViewById(R.id.rlPhoneBtn).setOnClickListener(this);

        applyTheme();

        if(findViewById(R.id.rlMainPage) != null)findViewById(R.id.rlMainPage).setOnClickListener(new MainPageClickListener(this));
    }

    /**
     * The app name and logo views are looked up without null checks, so the layout built by
     * RegisterLayout must contain both.
     */
    public final void showAppHeader() {
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setText(SdkUtils.getAppName(this));
        ImageView imgAppLogo = findViewById(R.id.imgAppLogo);
        try {
            imgAppLogo.setImageDrawable(getPackageManager().getApplicationIcon(getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either branch replaces the form with a loading layout before its request. Later callbacks
     * rebuild a step layout, which is why the form is not restored here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlPhoneBtn) {
            if (codeSent) { // step code
                if (findViewById(R.id.edtCode) == null) return;
                EditText edtCode = findViewById(R.id.edtCode);
                String code = edtCode.getText().toString();
                boolean valid = false; // default
                if (!TextUtils.isEmpty(code)) {
                    // Only codes of exactly four characters pass; "123" or "12345" shows the
                    // invalid-code error and sends nothing.
                    if (code.length() == 4) valid = true;
                }
                if (valid) {
                    smsCode = edtCode.getText().toString();
                    setContentView(new LoadingLayout().build(this));
                    requestCodeCheck(apiKey, uid, phoneNumber, smsCode, token);
                } else {
                    showError(getString(R.string.invalid_sms_code));
                }
            } else { // step PhoneNumber
                if (findViewById(R.id.edtMobileNumber) == null) return;
                EditText editText = findViewById(R.id.edtMobileNumber);
                String phone = editText.getText().toString();
                boolean valid = false; // default
                if (!TextUtils.isEmpty(phone)) {
                    // For example, "09123456789" passes (11 characters, "09" prefix), while
                    // "9123456789" (10 characters) and "+989123456789" fail.
                    if (phone.length() == 11 && phone.startsWith("09")) {
                        valid = true;
                    }
                }
                if (valid) {
                    phoneNumber = editText.getText().toString();
                    setContentView(new LoadingLayout().build(this));
                    requestOtp(apiKey, uid, phoneNumber);
                } else {
                    showError(getString(R.string.invalid_phone_number));
                }
            }
        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the client calls propagate without being
     * declared.
     */
    @SneakyThrows
    private void requestCodeCheck(final String apiKey, final String uid, String phoneNumber, String smsCode, String token) {
        // The device's ANDROID_ID is sent as the "cid" query parameter, alongside the UID given to
        // the activity.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        RegisterCallback registerCallback = new RegisterCallback(RegisterActivity.this);
        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "check"));
        queryParams.add(new QueryParam("cid", cid));
        queryParams.add(new QueryParam("uid", uid));
        CodeCheckRequest codeCheckRequest = new CodeCheckRequest(phoneNumber, apiClient.deviceId, smsCode, token);
        // Same endpoint as requestOtp, told apart by action=check. The body also carries the token
        // from the earlier send reply.
        apiClient.restClient.requestAsync("/sdk/v4/otp", RegisterResult.class, codeCheckRequest, queryParams, "POST", registerCallback);
    }

    @SneakyThrows
    public final void requestOtp(final String apiKey, final String uid, final String phone) {
        // Builds a fresh ApiClient per call with the current key. The anonymous callback changes
        // the activity's fields and views when the reply arrives.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final RegisterActivity registerActivity = this;
        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        Callback apiCallback = new Callback<RegisterResult>() {
            @Override
            public void onSuccess(Response<RegisterResult> response2) {
                // Every branch that does not reach the success return shows an error and then
                // falls through to showPhoneStep below.
                if (response2 != null) {
                    if (200 == response2.code) {
                        if(response2.body == null) {
                            showError(getString(R.string.error_to_get_response));
                        } else {
                            // A 200 reply without a token counts as failure, and the server's
                            // status message is shown when one exists.
                            if (response2.body.info == null || TextUtils.isEmpty(response2.body.info.token)) {
                                StatusModel error = response2.body.status;
                                if (error == null || error.message == null) {
                                    showError(getString(R.string.error_to_get_response));
                                } else {
                                    showError(error.message);
                                }
                            } else {
                                token = response2.body.info.token;
                                // seconds, as the server's date is
                                long currentTime = System.currentTimeMillis() / 1000;
                                if (response2.body.status != null && response2.body.status.serverDate > 0)
                                    currentTime = response2.body.status.serverDate;
                                if (response2.body.info.expiry > 0) {
                                    // Expiry arrives in milliseconds and serverDate in seconds.
                                    // For example, an expiry of 1000000 with a serverDate of 400
                                    // gives endTime 1000 and remainingTime 600.
                                    long endTime = (long) (response2.body.info.expiry / 1000);
                                    remainingTime = endTime - currentTime;
                                    // An expiry already past (zero or negative remainder) falls
                                    // back to ten minutes.
                                    if (remainingTime <= 0) remainingTime =  (60*10);

                                    if (expiryTimer != null) expiryTimer.cancel();
                                    // The remainder is converted back to milliseconds, ticking
                                    // once per second.
                                    expiryTimer = new ExpiryTimer(registerActivity, remainingTime*1000, 1000);
                                    expiryTimer.start();
                                } else {
                                    // Without an expiry, no new expiry timer is started, and an
                                    // earlier one is left running.
                                    remainingTime = (60*10);
                                }

                                if (response2.body.info.resendDelay > 0) {
                                    resendDelay = response2.body.info.resendDelay;
                                } else {
                                    resendDelay = 30;
                                }

                                // Starting the resend countdown here hides the resend link until
                                // the delay passes. The return skips the showPhoneStep that serves
                                // the failure paths.
                                showCodeStep(true);
                                return;
                            }
                        }
                    } else {
                        if (response2.body == null) {
                            showError(getString(R.string.error_to_get_response));
                        } else {
                            StatusModel error = response2.body.status;
                            if (error == null || error.message == null) {
                                showError(getString(R.string.error_to_get_response));
                            } else {
                                showError(error.message);
                            }
                        }
                    }
                } else {
                    showError(getString(R.string.error_to_get_response));
                }

                showPhoneStep();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                Log.e("lornelixSdk", error);
                finishWithError(error, SdkUtils.errorCodeFromName(error));
            }
        };
        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "send"));
        queryParams.add(new QueryParam("cid", cid));
        queryParams.add(new QueryParam("uid", uid));
        OtpRequest otpRequest = new OtpRequest(phone, apiClient.deviceId);
        apiClient.restClient.requestAsync("/sdk/v4/otp", RegisterResult.class, otpRequest, queryParams, "POST", apiCallback);
    }

    /**
     * The token parameter is stored instead of the field. The phone number and token are each
     * written to the "HILLA_PAY_PREF" preferences only when non-empty.
     */
    public final void finishWithToken(String token) {
        Intent intent = new Intent();
        // The status extra is set to true even when the phone number is empty.
        intent.putExtra(CoreLorneLixSdk.LORNELIX_PHONE_REGISTER_STATUS, true);
        intent.putExtra(CoreLorneLixSdk.LORNELIX_PHONE_REGISTER_VALUE, phoneNumber);
        if(!TextUtils.isEmpty(phoneNumber)) {
            SharedPreferences sharedPreferences = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("HILLA_PAY_PREF_PHONE_NUMBER", phoneNumber);
            editor.apply();
        }
        if(!TextUtils.isEmpty(token)) {
            SharedPreferences sharedPreferences = getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("HILLA_PAY_PREF_VAS_TOKEN", token);
            editor.apply();
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While inactive, back presses are ignored entirely.
        if(active) {
            if (!codeSent) {
                // Leaving from the phone step returns an empty intent, without the status extra
                // that finishWithToken sets.
                setResult(RESULT_OK, new Intent());
                finish();
                super.onBackPressed();
            } else {
                // On the code step, back returns to phone entry with the number still filled in.
                showPhoneStep();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops both countdowns so neither keeps running after the activity is destroyed.
        if (resendTimer != null) resendTimer.cancel();
        if (expiryTimer != null) expiryTimer.cancel();
        super.onDestroy();
    }

    /**
     * Failures are also reported as RESULT_OK; callers must check the "FAILED" extra. onCreate
     * uses type 10, so its resource message is passed through unchanged.
     */
    public final void finishWithError(String message, int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("FAILED", true);
        // error types 10 and 9 keep the given message, others use the SDK's text
        String errorMessage = errorCode == 10 || errorCode == 9 ? message : SdkUtils.errorMessage(errorCode);
        intent.putExtra("ERROR_MESSAGE", errorMessage);
        intent.putExtra("ERROR_TYPE", errorCode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
