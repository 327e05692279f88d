/*
 * Static entry point that starts the SDK's screens with startActivityForResult, each under its own
 * request code, and turns what they return into listener callbacks. Results are decoded only when
 * the caller passes the returned request code, result code and intent to coreGetPaymentResult,
 * which matches on those request codes and the extra keys declared below. Device registration and
 * event tracking are delegated to SdkUtils. The VAS helpers read the phone number and token stored
 * in the HILLA_PAY_PREF shared preferences, or query the report endpoint directly.
 */
package ir.lornelix.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import app.sdk.handlers.VasReportHandler;
import app.sdk.handlers.api.ApiClient;
import app.sdk.util.SdkUtils;
import app.result.CidAmountReportResult;
import internal.sdk.core.model.ReportRequest;
import app.sdk.core.rest.client.model.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.velrira.VasVelriRaActivity;
import ir.lornelix.core.activities.register.RegisterActivity;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;
import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;

import java.util.ArrayList;
import java.util.List;

public class CoreLorneLixSdk {

    /**
     * Each launcher uses one of these distinct request codes, and coreGetPaymentResult relies on
     * them to tell which screen returned.
     */
    public static final int LORNELIX_REQUEST_PAYMENT_CODE = 7700;
    public static final int LORNELIX_REQUEST_VERIFY_CODE = 7711;
    public static final int LORNELIX_REQUEST_PHONE_REGISTER_CODE = 7722;
    public static final int LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE = 7733;
    public static final int LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE = 7744;


    /**
     * Intent extra keys under which the SDK's activities return result models and status flags;
     * coreGetPaymentResult reads them back.
     */
    public static final String LORNELIX_PAYMENT_MODEL = "LORNELIX_PAYMENT_MODEL";
    public static final String LORNELIX_DIRECTDEBIT_PAY_MODEL = "LORNELIX_DIRECTDEBIT_PAY_MODEL";
    public static final String LORNELIX_DIRECTDEBIT_MODEL = "LORNELIX_DIRECTDEBIT_MODEL";
    public static final String LORNELIX_VERIFY_MODEL = "LORNELIX_VERIFY_MODEL";
    public static final String LORNELIX_PAYMENT_STATUS = "LORNELIX_PAYMENT_STATUS";
    public static final String LORNELIX_VERIFY_STATUS = "LORNELIX_VERIFY_STATUS";
    public static final String LORNELIX_DIRECTDEBIT_STATUS = "LORNELIX_DIRECTDEBIT_STATUS";
    public static final String LORNELIX_VAS_DIRECTDEBIT_STATUS = "LORNELIX_VAS_DIRECTDEBIT_STATUS";
    public static final String LORNELIX_PHONE_REGISTER_VALUE = "LORNELIX_PHONE_REGISTER_VALUE";
    public static final String LORNELIX_PHONE_REGISTER_STATUS = "LORNELIX_PHONE_REGISTER_STATUS";
    public static final String LORNELIX_UNSUBSCRIBE_STATUS = "LORNELIX_UNSUBSCRIBE_STATUS";


    /**
     * Registers with a default configuration built by an empty CorePaymentConfig.Builder.
     */
    public static void coreRegister(Context context, String uid) {
        SdkUtils.registerDevice(context, uid, new CorePaymentConfig.Builder().build());
    }

    public static void coreRegister(Context context, String uid, CorePaymentConfig paymentConfig) {
        SdkUtils.registerDevice(context, uid, paymentConfig);
    }


    /**
     * amount and orderId are parsed with Long.valueOf before the activity starts, so a null or
     * non-numeric value, such as "12.5", throws NumberFormatException and nothing is launched. The
     * result comes back under LORNELIX_REQUEST_PAYMENT_CODE.
     */
    public static void corePayment(final Activity activity, String amount, String cellPhoneNumber, String orderId,
                                   final String developerData, String uid, String additionalData, String sku, boolean isPhoneByUser) {
        Intent paymentIntent = new Intent(activity, SelectionActivity.class);
        paymentIntent.putExtra("PHONE_NUMBER", cellPhoneNumber);
        paymentIntent.putExtra("AMOUNT", Long.valueOf(amount));
        paymentIntent.putExtra("ADDITIONAL_DATA", additionalData);
        paymentIntent.putExtra("ORDER_ID", Long.valueOf(orderId));
        paymentIntent.putExtra("DESCRIPTION", developerData);
        paymentIntent.putExtra("UID", uid);
        paymentIntent.putExtra("GAME_OBJECT", "");
        paymentIntent.putExtra("PHONE_BY_USER", isPhoneByUser);
        paymentIntent.putExtra("SKU", sku);
        activity.startActivityForResult(paymentIntent, LORNELIX_REQUEST_PAYMENT_CODE);

        // Runs after the launch; the size check skips sending when the tracking preference file
        // holds no entries.
        SharedPreferences pref = activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE);
        if (pref.getAll().size() > 0) {
            SdkUtils.sendTrackingEvents(activity, pref);
        }
    }


    /**
     * Hands the IPG callback model to the verify screen; its result returns under
     * LORNELIX_REQUEST_VERIFY_CODE.
     */
    public static void coreVerify(Activity activity, String uid, CoreIpgCallbackModel coreIpgCallbackModel) {
        Intent verifyIntent = new Intent(activity, VerifyActivity.class);
        verifyIntent.putExtra("IPG_MODEL", coreIpgCallbackModel);
        verifyIntent.putExtra("UID", uid);
        activity.startActivityForResult(verifyIntent, LORNELIX_REQUEST_VERIFY_CODE);
    }


    /**
     * Any result code other than RESULT_OK, such as a cancel, produces no callback at all, not
     * even failed. The listener may be null, and every callback is guarded.
     */
    public static void coreGetPaymentResult(int requestCode, int resultCode, Intent intent, CoreLorneLixSdkListener coreLorneLixSdkListener) {
        if (resultCode == Activity.RESULT_OK) {
            String message = "";
            // A payment request can end with either a payment model or a direct-debit pay model;
            // the payment model is checked first, so if both are present only paymentResult fires.
            if (requestCode == LORNELIX_REQUEST_PAYMENT_CODE) {
                if (intent != null && intent.hasExtra(LORNELIX_PAYMENT_MODEL) && intent.getParcelableExtra(LORNELIX_PAYMENT_MODEL) != null) {
                    if (coreLorneLixSdkListener != null) {
                        // A missing status extra is reported as false.
                        coreLorneLixSdkListener.paymentResult(intent.getParcelableExtra(LORNELIX_PAYMENT_MODEL), intent.hasExtra(LORNELIX_PAYMENT_STATUS) ? intent.getBooleanExtra(LORNELIX_PAYMENT_STATUS, false) : false);
                    }
                } else if (intent != null && intent.hasExtra(LORNELIX_DIRECTDEBIT_PAY_MODEL) && intent.getParcelableExtra(LORNELIX_DIRECTDEBIT_PAY_MODEL) != null) {
                    if (coreLorneLixSdkListener != null) {
                        coreLorneLixSdkListener.directDebitResult(intent.getParcelableExtra(LORNELIX_DIRECTDEBIT_PAY_MODEL), intent.getBooleanExtra(LORNELIX_DIRECTDEBIT_STATUS, false));
                    }
                }

            } else if (requestCode == LORNELIX_REQUEST_VERIFY_CODE) {
                if (intent != null && intent.hasExtra(LORNELIX_VERIFY_MODEL) && intent.getParcelableExtra(LORNELIX_VERIFY_MODEL) != null) {
                    if (coreLorneLixSdkListener != null) {
                        coreLorneLixSdkListener.verifyResult((CoreTransactionVerifyModel) intent.getParcelableExtra(LORNELIX_VERIFY_MODEL), intent.getBooleanExtra(LORNELIX_VERIFY_STATUS, false));
                    }
                }

            } else if (requestCode == LORNELIX_REQUEST_PHONE_REGISTER_CODE) {
                // Unlike the other branches, this one always calls phoneRegister when a listener
                // is given, passing (false, "") when the intent is null or its extras are missing
                // or empty.
                String phone = "";
                boolean status = false;
                if (intent != null) {
                    status = intent.hasExtra(LORNELIX_PHONE_REGISTER_STATUS) ? intent.getBooleanExtra(LORNELIX_PHONE_REGISTER_STATUS, false) : false;
                    phone = intent.hasExtra(LORNELIX_PHONE_REGISTER_VALUE) && !TextUtils.isEmpty(intent.getStringExtra(LORNELIX_PHONE_REGISTER_VALUE)) ? intent.getStringExtra(LORNELIX_PHONE_REGISTER_VALUE) : "";
                }
                if (coreLorneLixSdkListener != null) {
                    coreLorneLixSdkListener.phoneRegister(status, phone);
                }

            } else if (requestCode == LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE) {
                // This branch and the unsubscribe branch fire only when the status extra is
                // present, so a result without it produces no callback.
                if (intent != null && intent.hasExtra(LORNELIX_VAS_DIRECTDEBIT_STATUS)) {
                    if (coreLorneLixSdkListener != null) {
                        coreLorneLixSdkListener.directDebitVasResult(intent.getBooleanExtra(LORNELIX_VAS_DIRECTDEBIT_STATUS, false));
                    }
                }
            } else if (requestCode == LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE) {
                if (intent != null && intent.hasExtra(LORNELIX_UNSUBSCRIBE_STATUS)) {
                    if (coreLorneLixSdkListener != null) {
                        coreLorneLixSdkListener.unsubscribeUser(intent.getBooleanExtra(LORNELIX_UNSUBSCRIBE_STATUS, false));
                    }
                }
            }

            // Checked after whichever request-code branch ran, so one result can trigger both a
            // result callback and failed. The message defaults to "" and the error code to 0 when
            // absent.
            if (intent != null && intent.hasExtra("FAILED") && intent.getBooleanExtra("FAILED", false)) {
                message = intent.hasExtra("ERROR_MESSAGE") && intent.getStringExtra("ERROR_MESSAGE") != null ? intent.getStringExtra("ERROR_MESSAGE") : message;
                int errorCode = intent.getIntExtra("ERROR_TYPE", 0);
                if (coreLorneLixSdkListener != null) {
                    coreLorneLixSdkListener.failed(message, errorCode);
                }
            }
        }
    }


    /**
     * Open and close tracking use fixed event names with the label "hillapaysdk"; coreTracker lets
     * the caller choose both.
     */
    public static void coreOpenTrack(Activity activity, String uid) {
        SdkUtils.saveTrackingEvent(activity, uid, "open", "hillapaysdk");
    }

    public static void coreCloseTrack(Activity activity, String uid) {
        SdkUtils.saveTrackingEvent(activity, uid, "close", "hillapaysdk");

    }

    public static void coreTracker(Activity activity, String uid, String eventName, String eventLabel) {
        SdkUtils.saveTrackingEvent(activity, uid, eventName, eventLabel);
    }


    /**
     * Starts phone registration; the outcome returns under LORNELIX_REQUEST_PHONE_REGISTER_CODE
     * and reaches the listener through phoneRegister.
     */
    public static class CoreOTP {
        public static void coreRegister(Activity activity, String uid) {
            Intent registerIntent = new Intent(activity, RegisterActivity.class);
            registerIntent.putExtra("UID", uid);
            activity.startActivityForResult(registerIntent, LORNELIX_REQUEST_PHONE_REGISTER_CODE);
        }
    }

    public static class CoreVAS {
        /**
         * The stored phone number and VAS token are used only when both are non-empty. Otherwise
         * the registered phone number is used with an empty token. If that is empty too, onFailed
         * is called and checkDirectDebit is skipped. For example, a stored phone with an empty
         * token falls through to the registered-phone branch.
         */
        public static void coreCheckActiveUser(Activity activity, String uid, CoreLorneLixActiveUserListener coreLorneLixActiveUserListener) {

            String cellPhoneNumber = "";
            String token = "";
            SharedPreferences pref = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);

            if (!TextUtils.isEmpty(pref.getString("HILLA_PAY_PREF_PHONE_NUMBER", "")) && !TextUtils.isEmpty(activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_VAS_TOKEN", ""))) {
                token = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_VAS_TOKEN", "");
                cellPhoneNumber = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_PHONE_NUMBER", "");
            } else if (!TextUtils.isEmpty(activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", ""))) {
                cellPhoneNumber = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", "");
            } else {
                // Reached only when no usable phone number is stored; returning here keeps
                // checkDirectDebit from running with an empty number.
                coreLorneLixActiveUserListener.onFailed(activity.getString(R.string.not_set_phone_number), 11);
                return;
            }
            SdkUtils.checkDirectDebit(activity, uid, token, cellPhoneNumber, coreLorneLixActiveUserListener);
        }

        public static void coreGetReport(Activity activity, String uid, CoreLorneLixVasReportListener coreLorneLixVasReportListener) {
            // The device's ANDROID_ID serves as cid, both in the request object and as a query
            // parameter.
            String cid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            ApiClient apiClient = new ApiClient(CoreHillaSdkConfig.getApiKey(activity), activity.getApplicationContext());
            VasReportHandler vasReportHandler = new VasReportHandler(coreLorneLixVasReportListener, activity);
            ReportRequest reportRequest = new ReportRequest(cid, apiClient.context);
            List<QueryParam> paramsList = new ArrayList<>();
            paramsList.add(new QueryParam("format", "json"));
            paramsList.add(new QueryParam("action", "cid_amount"));
            paramsList.add(new QueryParam("cid", cid));
            paramsList.add(new QueryParam("uid", uid));
            // Sends an asynchronous POST to /sdk/v4/report with format=json and action=cid_amount.
            // The response is parsed as CidAmountReportResult and handed to VasReportHandler,
            // which holds the listener, so this method returns before any result arrives.
            apiClient.restClient.requestAsync("/sdk/v4/report", CidAmountReportResult.class, reportRequest, paramsList, "POST", vasReportHandler);
        }

        /**
         * Its result comes back under LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE as a single status
         * boolean.
         */
        public static void coreCreatePayman(Activity activity, String uid) {
            // Passes the same UID and empty GAME_OBJECT extras as corePayment.
            Intent paymanIntent = new Intent(activity, VasVelriRaActivity.class);
            paymanIntent.putExtra("UID", uid);
            paymanIntent.putExtra("GAME_OBJECT", "");
            activity.startActivityForResult(paymanIntent, LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE);
        }

        /**
         * Its result comes back under LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE and is delivered
         * through unsubscribeUser.
         */
        public static void coreUnsubscribeUser(Activity activity, String uid) {
            // Only the UID is sent; if the screen returns without LORNELIX_UNSUBSCRIBE_STATUS,
            // coreGetPaymentResult makes no unsubscribeUser call.
            Intent unsubscribeIntent = new Intent(activity, UnsubscribeActivity.class);
            unsubscribeIntent.putExtra("UID", uid);
            activity.startActivityForResult(unsubscribeIntent, LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE);
        }

    }

}
