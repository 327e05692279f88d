/*
 * Collects payment parameters from the launching intent, checks them, and asks the server to
 * create a transaction, then shows the payment methods the response enables. onCreate either
 * builds a phone-entry screen first, when PHONE_BY_USER is true, or sends the request at once; the
 * phone screen's button stores the typed number and then sends. The asynchronous callback sends a
 * good response to showSelection through onResponse, and sends failures to finishWithError through
 * reportFailure and failWithMessage. showSelection rebuilds the content view, checks the response,
 * stores the terminal and transaction fields, and hides the methods that are not offered. Picking
 * a method starts a child activity, and that child's result is passed back as this activity's own
 * result.
 */
package ir.lornelix.core.activities.selectionportal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lombok.SneakyThrows;

import app.sdk.core.base.BaseActivity;
import app.sdk.util.SdkUtils;
import app.sdk.handlers.api.ApiClient;
import net.ixtemex.client.Response;
import net.ixtemex.client.Callback;
import app.sdk.core.rest.client.model.QueryParam;
import app.sdk.core.view.LoadingLayout;
import sdk.payment.core.model.TransactionData;
import sdk.payment.core.model.TransactionRequest;
import sdk.payment.core.model.TransactionResponse;
import sdk.internal.core.model.StatusModel;
import app.view.ViewUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.quadezo.DirectdebitActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares its public fields across its methods: onCreate fills the request fields from the intent,
 * the phone button may replace phoneNumber, and showSelection sets the terminal, transaction and
 * url fields that the child-activity intents later read.
 */
public class SelectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until showSelection accepts a response with status 200 and all four required values;
     * openDirectDebit passes it on as TRANSACTION_ID.
     */
    public String transactionId;
    /**
     * False unless the intent carries PHONE_BY_USER as true; it chooses between the phone-entry
     * screen and an immediate request, and onClick checks it before saving the typed number.
     */
    public boolean phoneByUser = false;
    /**
     * Set only in showSelection, when the bank portal is offered or when no method flag is set;
     * openBankPortal sends it as URL_ADDRESS.
     */
    public String url;
    /**
     * Both terminal fields come from the response and are added to child intents only when
     * non-null.
     */
    public String terminalName;
    public String terminalNumber;
    /**
     * Starts as the intent's PHONE_NUMBER or "", may be replaced by a stored number in onCreate,
     * and may be replaced again by the text typed on the phone screen.
     */
    public String phoneNumber;
    /**
     * Must be non-zero after onCreate; a missing ORDER_ID and an explicit 0 both end the activity
     * with an error.
     */
    public long orderId;
    /**
     * The amount from the intent, sent to the server as is; like orderId, zero or missing ends the
     * activity.
     */
    public long amount;
    public String description;
    public String apiKey;
    public String additionalData;
    /**
     * Required: a missing UID leaves this null and ends the activity, while an empty string is
     * accepted and sent as the uid query parameter.
     */
    public String uid;
    public String sku;


    /**
     * Static bridge the anonymous callback in sendTransaction uses to hand a good response to
     * showSelection on the given activity.
     */
    public static void onResponse(SelectionActivity selectionActivity, TransactionResponse response) {
        selectionActivity.showSelection(response);
    }

    /**
     * Static bridge for the callback's failure paths; it maps name to an error type through
     * failWithMessage.
     */
    public static void reportFailure(SelectionActivity selectionActivity, String name, String message) {
        selectionActivity.failWithMessage(name, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API key is checked before anything is read from the intent, so a missing key ends
        // the activity even when every extra is present.
        apiKey = CoreHillaSdkConfig.getApiKey(this);

        // finishWithError only calls finish(), which does not stop this method, so each check
        // returns right after it; without the return, onCreate would go on to build views or send
        // a request for an activity that is closing.
        if (apiKey.isEmpty()) {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finishWithError(getResources().getString(R.string.api_key_message), 10);
            return;
        }

        // hasExtra guards each read, so a missing extra keeps the default set here instead of the
        // intent's own fallback.
        if (getIntent().hasExtra("PHONE_BY_USER"))
            phoneByUser = getIntent().getBooleanExtra("PHONE_BY_USER", false);
        String intentPhoneNumber = getIntent().hasExtra("PHONE_NUMBER") ? getIntent().getStringExtra("PHONE_NUMBER") : "";
        phoneNumber = "";
        // With PHONE_BY_USER, a number saved earlier in preferences wins over the intent's number,
        // and the intent's number is used only when none was saved; for example, a saved number
        // replaces any PHONE_NUMBER extra, and with neither present the field stays "".
        if (phoneByUser) {
            SharedPreferences pref = getSharedPreferences("HILLA_PAY_PREF", MODE_PRIVATE);
            phoneNumber = pref.getString("PHONE_NUMBER", intentPhoneNumber);
        } else {
            phoneNumber = intentPhoneNumber;
        }


        orderId = 0;
        if (getIntent().hasExtra("ORDER_ID"))
            orderId = getIntent().getLongExtra("ORDER_ID", 0);

        // Only zero is rejected; a negative ORDER_ID passes this check and is sent.
        if (orderId == 0) {
            Log.e("checkoutSdk", getResources().getString(R.string.order_id_empty));
            finishWithError(getResources().getString(R.string.order_id_empty), 10);
            return;
        }

        amount = 0;
        if (getIntent().hasExtra("AMOUNT"))
            amount = getIntent().getLongExtra("AMOUNT", 0);

        // Same rule as orderId: a missing AMOUNT or 0 ends the activity, and other values,
        // negative ones included, go on to the request.
        if (amount == 0) {
            Log.e("checkoutSdk", getResources().getString(R.string.amount_empty));
            finishWithError(getResources().getString(R.string.amount_empty), 10);
            return;
        }


        // DESCRIPTION, ADDITIONAL_DATA and SKU are optional and default to "" when absent.
        description = "";
        if (getIntent().hasExtra("DESCRIPTION"))
            description = getIntent().getStringExtra("DESCRIPTION");

        additionalData = "";
        if (getIntent().hasExtra("ADDITIONAL_DATA"))
            additionalData = getIntent().getStringExtra("ADDITIONAL_DATA");

        uid = null;
        if (getIntent().hasExtra("UID"))
            uid = getIntent().getStringExtra("UID");

        // Of the identifiers, only uid and orderId can end the activity here; description,
        // additionalData and sku never do.
        if (uid == null) {
            Log.e("checkoutSdk", getResources().getString(R.string.uid_is_empty));
            finishWithError(getResources().getString(R.string.uid_is_empty), 10);
            return;
        }

        sku = "";
        if (getIntent().hasExtra("SKU"))
            sku = getIntent().getStringExtra("SKU");

        // The phone screen is built in code and the request waits for the button; otherwise the
        // request goes out at once and no content view is set until the callback arrives.
        if (phoneByUser) {
            RelativeLayout rlMain = SdkUtils.createMainLayout(this);
            // The container height comes from a dimension resource rounded to whole pixels; the
            // selection screen in showSelection uses a different height resource.
            RelativeLayout rlContainer = SdkUtils.createMainContainer(this, Math.round(getResources().getDimension(R.dimen.height_activity_banking_portal_selection_phone)));

            LinearLayout llAppName = new LinearLayout(this);
            llAppName.setId(R.id.llAppName);
            RelativeLayout.LayoutParams rlAppNameParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            llAppName.setGravity(Gravity.CENTER);
            rlAppNameParams.setMargins(
                    ViewUtils.dimenToPixels(this, R.dimen.m_16),
                    ViewUtils.dimenToPixels(this, R.dimen.m_16),
                    ViewUtils.dimenToPixels(this, R.dimen.m_16),
                    ViewUtils.dimenToPixels(this, R.dimen.m_16));
            // The views stack upward from the bottom: rlTop is aligned to the parent's bottom,
            // rlPhone sits above rlTop, llAppName above rlPhone, and rlCertificate above
            // llAppName; each ABOVE rule refers to a sibling by ID, so the IDs set here must stay
            // in step with those rules.
            rlAppNameParams.addRule(RelativeLayout.ABOVE, R.id.rlPhone);
            rlAppNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            llAppName.setLayoutParams(rlAppNameParams);
            TextView txtAppName = new TextView(this);
            txtAppName.setId(R.id.txtAppName);
            txtAppName.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
            ViewUtils.applyParams(txtAppName,
                    SdkUtils.pixelsToDp(this, R.dimen.t_14), LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llAppName.addView(txtAppName);
            TextView txtAppLabel = new TextView(this);
            // The app label starts hidden, and nothing in this class makes it visible.
            txtAppLabel.setVisibility(View.GONE);
            txtAppLabel.setId(R.id.txtAppLabel);
            txtAppLabel.setPadding(ViewUtils.dimenToPixels(this, R.dimen.p_4), 0, 0, 0);
            txtAppLabel.setText(R.string.app_label);
            txtAppLabel.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
            ViewUtils.applyParams(txtAppLabel,
                    SdkUtils.pixelsToDp(this, R.dimen.t_14), LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llAppName.addView(txtAppLabel);
            rlContainer.addView(llAppName);

            RelativeLayout rlCertificate = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlCertificateParams = new RelativeLayout.LayoutParams(
                    ViewUtils.dimenToPixels(this, R.dimen.w_100),
                    ViewUtils.dimenToPixels(this, R.dimen.h_94));

            rlCertificateParams.addRule(RelativeLayout.ABOVE, R.id.llAppName);
            rlCertificateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlCertificate.setGravity(Gravity.CENTER);
            rlCertificate.setLayoutParams(rlCertificateParams);

            ImageView imgAppLogo = new ImageView(this);
            imgAppLogo.setId(R.id.imgAppLogo);
            // The certificate drawable is only a placeholder here; showAppInfo replaces it with
            // the app's icon when the package manager finds one.
            imgAppLogo.setImageResource(R.drawable.ic_certificate);
            imgAppLogo.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewUtils.dimenToPixels(this, R.dimen.w_78),
                    ViewUtils.dimenToPixels(this, R.dimen.h_78)));
            rlCertificate.addView(imgAppLogo);
            ImageView imgSdkLogo = new ImageView(this);
            imgSdkLogo.setId(R.id.imgSdkLogo);
            imgSdkLogo.setImageResource(R.drawable.ic_logo);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewUtils.dimenToPixels(this, R.dimen.w_48),
                    ViewUtils.dimenToPixels(this, R.dimen.h_48));
            ViewUtils.setParentAlignment(layoutParams,
                    RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.ALIGN_PARENT_BOTTOM,
                    imgSdkLogo, layoutParams);

            rlCertificate.addView(imgSdkLogo);
            rlContainer.addView(rlCertificate);

            RelativeLayout rlPhone = new RelativeLayout(this);
            // rlPhone's ID is passed to ViewUtils.relativeParams, and the ABOVE rule on llAppName
            // and the visibility code below find this view through that ID.
            RelativeLayout.LayoutParams rlPhoneParams = ViewUtils.relativeParams(rlPhone, R.id.rlPhone, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rlPhoneParams.addRule(RelativeLayout.ABOVE, R.id.rlTop);
            rlPhone.setLayoutParams(rlPhoneParams);
            ImageView imgPhone = new ImageView(this);
            imgPhone.setId(R.id.imgPhone);
            imgPhone.setScaleType(ImageView.ScaleType.FIT_XY);
            imgPhone.setImageResource(R.drawable.bg_price);
            RelativeLayout.LayoutParams layoutParamsPhone = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.dimenToPixels(this, R.dimen.h_42));
            layoutParamsPhone.addRule(RelativeLayout.CENTER_IN_PARENT);
            imgPhone.setLayoutParams(layoutParamsPhone);
            rlPhone.addView(imgPhone);
            LinearLayout llPhone = new LinearLayout(this);
            llPhone.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParamsLlPhone = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLlPhone.addRule(RelativeLayout.CENTER_IN_PARENT);
            llPhone.setLayoutParams(layoutParamsLlPhone);
            // With a weight sum of 10, edtPhone's weight of 8 gives it eight tenths of the row's
            // spare width, while txtPhone has no weight and keeps its wrap-content width.
            llPhone.setWeightSum(10);
            EditText edtPhone = new EditText(this);
            edtPhone.setId(R.id.edtPhone);
            edtPhone.setBackgroundResource(R.drawable.bg_edit_text);
            edtPhone.setGravity(Gravity.CENTER);
            edtPhone.setLines(1);
            edtPhone.setMaxLines(1);
            edtPhone.setPadding(
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4));
            LinearLayout.LayoutParams layoutParamsEdtPhone = new LinearLayout.LayoutParams(
                    ViewUtils.dimenToPixels(this, R.dimen.w_0),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsEdtPhone.weight = 8;
            edtPhone.setLayoutParams(layoutParamsEdtPhone);
            llPhone.addView(edtPhone);

            TextView txtPhone = new TextView(this);
            txtPhone.setId(R.id.txtPhone);
            txtPhone.setText(R.string.phone);
            txtPhone.setTextColor(SdkUtils.getCompatColor(this, R.color.price_font));
            LinearLayout.LayoutParams layoutParamsTxtPhone = ViewUtils.linearParams(txtPhone,
                    SdkUtils.pixelsToDp(this, R.dimen.t_19),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin keeps the label apart from the edit field it follows in the row.
            layoutParamsTxtPhone.leftMargin = ViewUtils.dimenToPixels(this, R.dimen.m_8);

            txtPhone.setLayoutParams(layoutParamsTxtPhone);
            llPhone.addView(txtPhone);

            rlPhone.addView(llPhone);
            rlContainer.addView(rlPhone);
            RelativeLayout rlTop = new RelativeLayout(this);
            rlTop.setPadding(0,
                    ViewUtils.dimenToPixels(this, R.dimen.p_32),
                    0,
                    ViewUtils.dimenToPixels(this, R.dimen.p_24));

            rlTop.setId(R.id.rlTop);
            rlTop.setBackgroundResource(R.color.portal_selection);
            RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlTop.setLayoutParams(rlTopParams);
            RelativeLayout rlPhoneBtn = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlPhoneBtnParams = ViewUtils.relativeParams(rlPhoneBtn, R.id.rlPhoneBtn, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rlPhoneBtnParams.leftMargin = ViewUtils.dimenToPixels(this, R.dimen.m_24);
            rlPhoneBtnParams.rightMargin = ViewUtils.dimenToPixels(this, R.dimen.m_24);
            rlPhoneBtnParams.topMargin = ViewUtils.dimenToPixels(this, R.dimen.m_8);
            rlPhoneBtn.setLayoutParams(rlPhoneBtnParams);
            ImageView imgBtnPhone = new ImageView(this);
            imgBtnPhone.setId(R.id.imgBtnPhone);
            // The button background is pinned to all four edges of llBtnPhone, and FIT_XY
            // stretches the image to whatever size the text row takes.
            RelativeLayout.LayoutParams llBtnParams = new RelativeLayout.LayoutParams(
                    ViewUtils.dimenToPixels(this, R.dimen.w_0),
                    ViewUtils.dimenToPixels(this, R.dimen.h_0));
            llBtnParams.addRule(RelativeLayout.ALIGN_TOP, R.id.llBtnPhone);
            llBtnParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.llBtnPhone);
            llBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.llBtnPhone);
            llBtnParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.llBtnPhone);
            imgBtnPhone.setScaleType(ImageView.ScaleType.FIT_XY);
            imgBtnPhone.setImageResource(R.drawable.bg_success);
            imgBtnPhone.setLayoutParams(llBtnParams);
            rlPhoneBtn.addView(imgBtnPhone);
            LinearLayout llBtnPhone = new LinearLayout(this);
            llBtnPhone.setId(R.id.llBtnPhone);
            llBtnPhone.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParamsLlBtnPhone = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLlBtnPhone.addRule(RelativeLayout.CENTER_IN_PARENT);
            llBtnPhone.setLayoutParams(layoutParamsLlBtnPhone);
            TextView txtBtnPhone = new TextView(this);
            txtBtnPhone.setId(R.id.txtBtnPhone);
            txtBtnPhone.setPaddingRelative(
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4),
                    ViewUtils.dimenToPixels(this, R.dimen.p_4));
            txtBtnPhone.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_19));
            txtBtnPhone.setTextColor(SdkUtils.getCompatColor(this, R.color.button_font));
            txtBtnPhone.setText(R.string.next_step);
            txtBtnPhone.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            llBtnPhone.addView(txtBtnPhone);
            rlPhoneBtn.addView(llBtnPhone);
            rlTop.addView(rlPhoneBtn);
            rlContainer.addView(rlTop);
            rlMain.addView(rlContainer);
            // The content view has to be set before showAppInfo and findViewById, because both
            // look up views in the current content view.
            setContentView(rlMain);
            showAppInfo();
            if (phoneByUser) {
                if (findViewById(R.id.rlPhone) != null)
                    findViewById(R.id.rlPhone).setVisibility(View.VISIBLE);
                // The field is filled with phoneNumber as onCreate chose it, so a saved number
                // appears already typed in.
                if (findViewById(R.id.edtPhone) != null)
                    ((EditText) findViewById(R.id.edtPhone)).setText(phoneNumber);
            } else {
                if (findViewById(R.id.rlPhone) != null)
                    findViewById(R.id.rlPhone).setVisibility(View.GONE);
            }
            // The listener is set on the whole button area; a tap runs onClick's rlPhoneBtn
            // branch, which saves the number and sends the request.
            findViewById(R.id.rlPhoneBtn).setOnClickListener(this);
            // applyTheme from BaseActivity runs last, after every view is in place.
            applyTheme();
        } else {
            // Without the phone screen, the request uses the number chosen above, and the callback
            // either builds the selection screen or finishes.
            sendTransaction(apiKey, amount, phoneNumber, orderId, description, additionalData, uid, sku);
        }
    }

    /**
     * Builds the selection screen, checks the transaction response, and either shows the offered
     * methods, opens the only one, or finishes with an error; it runs from the request callback
     * and replaces any loading or phone screen.
     */
    public final void showSelection(TransactionResponse response) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(this);
        RelativeLayout rlContainer = SdkUtils.createMainContainer(this, Math.round(getResources().getDimension(R.dimen.height_activity_banking_portal_selection)));
        RelativeLayout rlTop = new RelativeLayout(this);
        rlTop.setPadding(0, 0, 0,
                ViewUtils.dimenToPixels(this, R.dimen.p_32));
        rlTop.setId(R.id.rlTop);
        rlTop.setBackgroundResource(R.color.portal_selection);
        RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // As on the phone screen, the layout stacks upward: rlTop at the bottom, then rlPrice,
        // llAppName and rlCertificate, each tied to the one below it by an ABOVE rule.
        rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlTop.setLayoutParams(rlTopParams);
        LinearLayout llMessage = new LinearLayout(this);
        llMessage.setOrientation(LinearLayout.VERTICAL);
        llMessage.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout llTitle = new LinearLayout(this);
        LinearLayout.LayoutParams llTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llTitleParams.setMargins(0,
                ViewUtils.dimenToPixels(this, R.dimen.m_16),
                0,
                ViewUtils.dimenToPixels(this, R.dimen.m_16));
        llTitleParams.gravity = Gravity.CENTER;
        llTitle.setLayoutParams(llTitleParams);
        // The colon view is added before the prompt text, and the price row below adds its unit,
        // amount, colon and label in that order, so the visible order follows the order the views
        // are added.
        TextView txtHeader2Colon = new TextView(this);
        txtHeader2Colon.setId(R.id.txtHeader2Colon);
        txtHeader2Colon.setText(R.string.colon);
        txtHeader2Colon.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
        LinearLayout.LayoutParams layoutParamsHeaderColon = ViewUtils.linearParams(txtHeader2Colon,
                SdkUtils.pixelsToDp(this, R.dimen.t_14),
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsHeaderColon.leftMargin = ViewUtils.dimenToPixels(this, R.dimen.m_4);
        txtHeader2Colon.setLayoutParams(layoutParamsHeaderColon);
        llTitle.addView(txtHeader2Colon);
        TextView txtHeader2 = new TextView(this);
        txtHeader2.setId(R.id.txtHeader2);
        txtHeader2.setText(R.string.portal_selection_please);
        txtHeader2.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
        ViewUtils.applyParams(txtHeader2,
                SdkUtils.pixelsToDp(this, R.dimen.t_14),
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llTitle.addView(txtHeader2);
        llMessage.addView(llTitle);
        // Each of the four method icons has weight 1, so the visible ones share the row equally;
        // an icon set to GONE takes no space, and the others widen to fill it.
        LinearLayout llTypes = new LinearLayout(this);
        llTypes.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llTypesParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llTypesParam.gravity = Gravity.CENTER;
        llTypes.setLayoutParams(llTypesParam);
        ImageView imgInAppPay = new ImageView(this);
        imgInAppPay.setId(R.id.imgInAppPay);
        imgInAppPay.setImageResource(R.drawable.ic_in_app_pay);
        LinearLayout.LayoutParams layoutParamsInApp = new LinearLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsInApp.weight = 1;
        imgInAppPay.setLayoutParams(layoutParamsInApp);
        llTypes.addView(imgInAppPay);
        ImageView imgBankPortal = new ImageView(this);
        imgBankPortal.setId(R.id.imgBankPortal);
        imgBankPortal.setImageResource(R.drawable.ic_bank_portal);
        LinearLayout.LayoutParams layoutParamsBankPortal = new LinearLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsBankPortal.weight = 1;
        imgBankPortal.setLayoutParams(layoutParamsBankPortal);
        llTypes.addView(imgBankPortal);
        ImageView imgWallet = new ImageView(this);
        imgWallet.setId(R.id.imgWallet);
        imgWallet.setImageResource(R.drawable.ic_wallet);
        LinearLayout.LayoutParams layoutParamsWallet = new LinearLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWallet.weight = 1;
        imgWallet.setLayoutParams(layoutParamsWallet);
        llTypes.addView(imgWallet);
        ImageView imgPersonalAccount = new ImageView(this);
        imgPersonalAccount.setId(R.id.imgPersonalAccount);
        imgPersonalAccount.setImageResource(R.drawable.ic_personal_account);
        LinearLayout.LayoutParams layoutParamsPersonalAccount = new LinearLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsPersonalAccount.weight = 1;
        imgPersonalAccount.setLayoutParams(layoutParamsPersonalAccount);
        llTypes.addView(imgPersonalAccount);
        llMessage.addView(llTypes);
        rlTop.addView(llMessage);
        rlContainer.addView(rlTop);
        RelativeLayout rlPrice = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlPriceParams = ViewUtils.relativeParams(rlPrice, R.id.rlPrice, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // rlPrice sits above rlTop by ID, and its bottom margin keeps a gap between the price bar
        // and the method icons.
        rlPriceParams.addRule(RelativeLayout.ABOVE, R.id.rlTop);
        rlPriceParams.bottomMargin = ViewUtils.dimenToPixels(this, R.dimen.m_8);

        rlPrice.setLayoutParams(rlPriceParams);
        ImageView imgPrice = new ImageView(this);
        imgPrice.setId(R.id.imgPrice);
        imgPrice.setScaleType(ImageView.ScaleType.FIT_XY);
        imgPrice.setImageResource(R.drawable.bg_price);
        imgPrice.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dimenToPixels(this, R.dimen.h_42)));
        rlPrice.addView(imgPrice);
        LinearLayout llPrice = new LinearLayout(this);
        RelativeLayout.LayoutParams llPriceParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llPrice.setGravity(Gravity.CENTER);
        llPriceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llPrice.setLayoutParams(llPriceParams);
        TextView txtToman = new TextView(this);
        txtToman.setId(R.id.txtToman);
        txtToman.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_19));
        txtToman.setTextColor(SdkUtils.getCompatColor(this, R.color.price_font));
        txtToman.setText(R.string.toman);
        LinearLayout.LayoutParams layoutParamsToman = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsToman.rightMargin = ViewUtils.dimenToPixels(this, R.dimen.p_4);
        txtToman.setLayoutParams(layoutParamsToman);
        llPrice.addView(txtToman);
        // txtAmount stays empty until a valid response sets the display amount below.
        TextView txtAmount = new TextView(this);
        txtAmount.setId(R.id.txtAmount);
        txtAmount.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_19));
        txtAmount.setTextColor(SdkUtils.getCompatColor(this, R.color.price_font));
        txtAmount.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llPrice.addView(txtAmount);
        TextView txtAmountColon = new TextView(this);
        txtAmountColon.setId(R.id.txtAmountColon);
        txtAmountColon.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_19));
        txtAmountColon.setTextColor(SdkUtils.getCompatColor(this, R.color.price_font));
        txtAmountColon.setText(R.string.colon);
        LinearLayout.LayoutParams layoutParamsAmountColon = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAmountColon.leftMargin = ViewUtils.dimenToPixels(this, R.dimen.p_4);
        txtAmountColon.setLayoutParams(layoutParamsAmountColon);
        llPrice.addView(txtAmountColon);
        TextView txtAmountLabel = new TextView(this);
        txtAmountLabel.setId(R.id.txtAmountLabel);
        txtAmountLabel.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_19));
        txtAmountLabel.setTextColor(SdkUtils.getCompatColor(this, R.color.price_font));
        txtAmountLabel.setText(R.string.the_amount_payable);
        txtAmountLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llPrice.addView(txtAmountLabel);
        rlPrice.addView(llPrice);
        rlContainer.addView(rlPrice);
        LinearLayout llAppName = new LinearLayout(this);
        // These IDs repeat the ones used on the phone screen, so showAppInfo finds the views in
        // this new content view.
        llAppName.setId(R.id.llAppName);
        RelativeLayout.LayoutParams rlAppNameParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlAppNameParams.addRule(RelativeLayout.ABOVE, R.id.rlPrice);
        rlAppNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlAppNameParams.setMargins(
                ViewUtils.dimenToPixels(this, R.dimen.m_16),
                ViewUtils.dimenToPixels(this, R.dimen.m_16),
                ViewUtils.dimenToPixels(this, R.dimen.m_16),
                ViewUtils.dimenToPixels(this, R.dimen.m_16));
        llAppName.setLayoutParams(rlAppNameParams);
        llAppName.setGravity(Gravity.CENTER);
        TextView txtAppName = new TextView(this);
        txtAppName.setId(R.id.txtAppName);
        txtAppName.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_14));
        txtAppName.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
        txtAppName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llAppName.addView(txtAppName);
        TextView txtAppLabel = new TextView(this);
        txtAppLabel.setVisibility(View.GONE);
        txtAppLabel.setId(R.id.txtAppLabel);
        txtAppLabel.setPadding(ViewUtils.dimenToPixels(this, R.dimen.p_4), 0, 0, 0);
        txtAppLabel.setTextSize(SdkUtils.pixelsToDp(this, R.dimen.t_14));
        txtAppLabel.setTextColor(SdkUtils.getCompatColor(this, R.color.text_font));
        txtAppLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llAppName.addView(txtAppLabel);
        rlContainer.addView(llAppName);
        RelativeLayout rlCertificate = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlCertificateParams = new RelativeLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_100),
                ViewUtils.dimenToPixels(this, R.dimen.h_94));
        rlCertificateParams.addRule(RelativeLayout.ABOVE, R.id.llAppName);
        rlCertificateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCertificate.setLayoutParams(rlCertificateParams);
        rlCertificate.setGravity(Gravity.CENTER);
        ImageView imgAppLogo = new ImageView(this);
        imgAppLogo.setId(R.id.imgAppLogo);
        imgAppLogo.setImageResource(R.drawable.ic_certificate);
        imgAppLogo.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_78),
                ViewUtils.dimenToPixels(this, R.dimen.h_78)));
        rlCertificate.addView(imgAppLogo);
        ImageView imgSdkLogo = new ImageView(this);
        imgSdkLogo.setId(R.id.imgSdkLogo);
        imgSdkLogo.setImageResource(R.drawable.ic_logo);
        RelativeLayout.LayoutParams layoutParamsSdkLogo = new RelativeLayout.LayoutParams(
                ViewUtils.dimenToPixels(this, R.dimen.w_48),
                ViewUtils.dimenToPixels(this, R.dimen.h_48));
        ViewUtils.setParentAlignment(layoutParamsSdkLogo,
                RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.ALIGN_PARENT_BOTTOM,
                imgSdkLogo, layoutParamsSdkLogo);
        rlCertificate.addView(imgSdkLogo);
        rlContainer.addView(rlCertificate);
        rlMain.addView(rlContainer);
        // The new layout is shown before the response is checked, so the error paths set this view
        // just before finishing.
        setContentView(rlMain);
        TransactionData data = response.data;
        StatusModel status = response.status;
        // Four outcomes: a null status ends the activity, status 200 with data goes on to the
        // selection, a non-200 code ends the activity with the code, and status 200 with null data
        // also ends it.
        if (status != null) {
            if (status.code == 200 && data != null) {
                // Terminal name, terminal number, amount and url must all be present; if any one
                // is null, the activity ends before any field is stored.
                if (data.getTerminalName() == null || data.getTerminalNumber() == null || data.amount == null || data.getUrl() == null) {
                    Log.e("checkoutSdk", "not valid  transactionSendModel");
                    finishWithError("not valid  transactionSendModel", 10);
                    return;
                }

                terminalName = data.getTerminalName();
                terminalNumber = data.getTerminalNumber();
                // These values are stored only after the required-field check passes, so the child
                // intents never get data from a rejected response.
                transactionId = data.transactionId;


                // Called again here because setContentView above replaced the views the phone
                // screen had filled.
                showAppInfo();

                long shownAmount = 0;

                try {
                    if (data.amount != null)
                        shownAmount = Long.valueOf(data.amount);

                    // Integer division by 10 is for display only: a data.amount of "125000" shows
                    // as 12500, and "125005" also shows as 12500. A value that does not parse as a
                    // long leaves shownAmount at 0, so 0 is shown.
                    shownAmount = shownAmount / 10;
                } catch (NumberFormatException e) {
                }

                // The display value is passed as a string to SdkUtils.formatNumber before it is
                // shown.
                txtAmount.setText(SdkUtils.formatNumber(String.valueOf(shownAmount)));

                // selectedMethod ends as the last offered method in the order inner payment, bank
                // portal, wallet, direct debit, and it is read only when enabledCount is 1, when
                // it names the single offered method; with inner payment and wallet both offered,
                // for example, the count is 2 and nothing opens automatically.
                String selectedMethod;
                int enabledCount;
                if (!data.hasInnerPayment()) {
                    imgInAppPay.setVisibility(View.GONE);
                    selectedMethod = "";
                    enabledCount = 0;
                } else {
                    imgInAppPay.setOnClickListener(this);
                    selectedMethod = "selectInnerPayment";
                    enabledCount = 1;
                }

                if (!data.hasBankPortal()) {
                    imgBankPortal.setVisibility(View.GONE);
                } else {
                    // The url is stored only when the bank portal is offered here or in the
                    // fallback below, so openBankPortal never runs with a url from an earlier
                    // response.
                    url = data.getUrl();
                    imgBankPortal.setOnClickListener(this);
                    enabledCount++;
                    selectedMethod = "selectBankPortal";
                }

                if (!data.hasWallet()) {
                    imgWallet.setVisibility(View.GONE);
                } else {
                    imgWallet.setOnClickListener(this);
                    enabledCount++;
                    selectedMethod = "selectWallet";
                }

                if (!data.hasDirectDebit()) {
                    imgPersonalAccount.setVisibility(View.GONE);
                } else {
                    imgPersonalAccount.setOnClickListener(this);
                    enabledCount++;
                    selectedMethod = "selectDirectdebit";
                }

                // If none of the four flags is set, the bank portal icon is made visible again,
                // with its url and click, and counted. enabledCount becomes 1 while selectedMethod
                // stays empty, so the switch below matches no case and nothing opens automatically.
                if (!(data.hasBankPortal() || data.hasInnerPayment() || data.hasWallet() || data.hasDirectDebit())) {
                    imgBankPortal.setVisibility(View.VISIBLE);
                    url = data.getUrl();
                    imgBankPortal.setOnClickListener(this);
                    enabledCount++;
                }

                // with only one payment method available, open it directly unless this is the first level
                if (enabledCount == 1) {
                    // The first-level flag defaults to true when absent and is never written by
                    // this class, so auto-opening happens only once some other code stores false;
                    // for example, with only direct debit offered and false stored,
                    // openDirectDebit starts right away.
                    SharedPreferences pref = getSharedPreferences("HILLA_PAY_PREF", MODE_PRIVATE);
                    boolean isFirstLevel = pref.getBoolean("HILLA_PAY_FIRST_LEVEL", true);
                    if (!isFirstLevel){
                        switch (selectedMethod) {
                            case "selectBankPortal":
                                openBankPortal();
                                break;
                            case "selectDirectdebit":
                                openDirectDebit();
                                break;
                            case "selectWallet":
                                onWalletSelected();
                                break;
                            case "selectInnerPayment":
                                onInnerPaymentSelected();
                                break;
                        }
                    }
                }
            } else if (status.code != 200) {
                String message = status.message != null ? status.message : "status code is" + status.code;
                Log.e("checkoutSdk", message);
                message = "status code is" + status.code;
                finishWithError(message, 10);
            } else if (data == null) {
                String message = "status is null";
                Log.e("checkoutSdk", message);
                finishWithError(message, 10);
            }
        } else {
            String message = "status is null";
            Log.e("checkoutSdk", message);
            finishWithError(message, 10);
        }
        // The theme is applied on every path, including those that already called finishWithError.
        applyTheme();
    }

    /**
     * A failure is still reported as RESULT_OK, with FAILED set to true and the detail in the
     * extras. For types 10 and 9 the given message is passed through as ERROR_MESSAGE; for any
     * other type the message argument is dropped and replaced by SdkUtils.errorMessage for that
     * type.
     */
    public final void finishWithError(String message, int errorType) {
        Intent intent = new Intent();
        intent.putExtra("FAILED", true);
        intent.putExtra("ERROR_MESSAGE", (errorType == 10 || errorType == 9) ? message : SdkUtils.errorMessage(errorType));
        intent.putExtra("ERROR_TYPE", errorType);
        // The caller tells success from failure by the FAILED extra, not by the result code.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * SneakyThrows lets checked exceptions from the body propagate without a throws clause.
     */
    @SneakyThrows
    public final void sendTransaction(String appKey, long amount, String phoneNumber, long orderId, String description, String additionalData, String uid, String sku) {
        // The ANDROID_ID read here is sent as the cid query parameter, apart from the device id
        // the ApiClient puts into the request body.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ApiClient apiClient = new ApiClient(appKey, getApplicationContext());

        Callback<TransactionResponse> callback =
                new Callback<TransactionResponse>() {
                    @Override
                    public void onSuccess(Response<TransactionResponse> result) {
                        // Only a non-null result with HTTP 200 and a non-null body counts as
                        // success; a 200 with no body takes the failure path.
                        if (result != null && result.code == HttpURLConnection.HTTP_OK && result.body != null) {
                            onResponse(SelectionActivity.this, result.body);
                        } else {
                            // Message rule: a null result gives "", a result with a message gives
                            // that message, and one without a message gives its code as text, for
                            // example "500".
                            String message = result != null ? (result.message != null) ? result.message : "" + result.code : "";
                            reportFailure(SelectionActivity.this, "Response", message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        Log.e("checkoutSdk", error);
                        // The error string serves as both the name and the message, so its error
                        // type is whatever SdkUtils.errorCodeFromName maps that text to.
                        reportFailure(SelectionActivity.this, error, error);
                    }
                };
        // The body takes the app key, device id and SDK version from the ApiClient built above,
        // and the other fields come from this method's arguments.
        TransactionRequest request = new TransactionRequest(amount, phoneNumber, description, orderId, apiClient.appKey, additionalData, apiClient.deviceId, apiClient.sdkVersion, sku);
        List<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("format", "json"));
        params.add(new QueryParam("cid", deviceId));
        params.add(new QueryParam("uid", uid));
        // Sent as an asynchronous POST with format, cid and uid as query parameters; the callback
        // above receives the outcome.
        apiClient.restClient.requestAsync("/sdk/v4/send", TransactionResponse.class, request, params, "POST", callback);

    }

    /**
     * Turns the failure name into an error type, so unless that type is 10 or 9, finishWithError
     * shows its own text for the type and drops the message.
     */
    public final void failWithMessage(String name, String message) {
        finishWithError(message, SdkUtils.errorCodeFromName(name));
    }

    /**
     * Needs txtAppName and imgAppLogo in the current content view, which both screens provide; if
     * the package icon cannot be found, the certificate drawable stays.
     */
    public final void showAppInfo() {
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setText(SdkUtils.getAppName(this));

        ImageView imgAppLogo = findViewById(R.id.imgAppLogo);
        try {
            Drawable icon = getPackageManager().getApplicationIcon(getPackageName());
            imgAppLogo.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The child's result comes back through onActivityResult, which ends this activity with it.
     */
    public final void openBankPortal() {
        Intent intent = new Intent(SelectionActivity.this, LorneLixWebActivity.class);
        intent.putExtra("URL_ADDRESS", url);
        if (terminalName != null)
            intent.putExtra("TERMINAL_NAME", terminalName);
        if (terminalNumber != null)
            intent.putExtra("TERMINAL_NUMBER", terminalNumber);
        startActivityForResult(intent, 7700);
    }

    /**
     * Direct debit gets the transaction ID from the response plus the uid and phone number from
     * this activity, so it must run only after showSelection has stored transactionId.
     */
    public final void openDirectDebit() {
        Intent intent = new Intent(SelectionActivity.this, DirectdebitActivity.class);
        intent.putExtra("TRANSACTION_ID", transactionId);
        intent.putExtra("UID", uid);
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        // Uses the amount field read from the AMOUNT extra in onCreate, not the divided display
        // value from showSelection. An AMOUNT of 50000 is sent here as "50000".
        intent.putExtra("AMOUNT", String.valueOf(amount));
        if (terminalName != null)
            intent.putExtra("TERMINAL_NAME", terminalName);
        if (terminalNumber != null)
            intent.putExtra("TERMINAL_NUMBER", terminalNumber);
        startActivityForResult(intent, 7700);
    }


    /**
     * Shows only a toast; no child activity starts and the activity stays open, in contrast to the
     * bank portal and direct debit.
     */
    public final void onInnerPaymentSelected() {
        Toast.makeText(this, "selectInnerPayment ", Toast.LENGTH_SHORT).show();
    }

    public final void onWalletSelected() {
        Toast.makeText(this, "selectWallet ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Whatever the request code or result code, the child's data becomes this activity's result
     * with RESULT_OK and the activity finishes; if the child returned no data, the result carries
     * no extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Type 9 passes "Canceled by user" through as ERROR_MESSAGE, and this failure result is set
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finishWithError("Canceled by user", 9);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID. The method icons get this listener only when their method is
        // enabled (the bank portal also when none is), and rlPhoneBtn gets it only on the phone
        // screen.
        if (view.getId() == R.id.imgInAppPay) {
            onInnerPaymentSelected();
        } else if (view.getId() == R.id.imgBankPortal) {
            openBankPortal();
        } else if (view.getId() == R.id.imgWallet) {
            onWalletSelected();
        } else if (view.getId() == R.id.imgPersonalAccount) {
            openDirectDebit();
        } else if (view.getId() == R.id.rlPhoneBtn) {
            // The number is saved only on the phone screen; the text is stored as typed, so an
            // empty field saves "" and sends "" as the phone number.
            if (phoneByUser && findViewById(R.id.edtPhone) != null) {
                EditText editText = findViewById(R.id.edtPhone);
                if (editText.getText() != null) {
                    SharedPreferences pref = getSharedPreferences("HILLA_PAY_PREF", MODE_PRIVATE);
                    // apply() writes the preference in the background, and the same number is used
                    // for this request and read back in onCreate next time.
                    pref.edit().putString("PHONE_NUMBER", editText.getText().toString()).apply();
                    phoneNumber = editText.getText().toString();
                }
            }
            // The screen is replaced by the view LoadingLayout builds while the request runs. The
            // callback later either rebuilds the screen through showSelection or finishes the
            // activity.
            setContentView(new LoadingLayout().build(this));
            sendTransaction(apiKey, amount, phoneNumber, orderId, description, additionalData, uid, sku);
        }
    }


}
