/*
 * Hosts a bank or direct-debit web page and turns the page's JavaScript calls into an activity
 * result. onCreate reads the URL, title and terminal extras and builds, in code, a header bar
 * above a WebView that fills the rest of the screen. It then registers a WebBridge with this
 * activity as its Listener and loads the URL. Each of the three Listener methods packs its model
 * into an Intent and goes through finishWithResult, which switches to the main thread. Pressing
 * back on a non-info page instead finishes with a cancel error; webType is read only for that back
 * decision.
 */
package ir.lornelix.core.activities.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.result.PaymanModel;
import app.result.VddResult;
import app.sdk.core.base.BaseActivity;
import app.sdk.util.SdkUtils;
import app.view.ViewUtils;
import app.web.WebBridge;

import ir.lornelix.core.R;
import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

/**
 * Shows URL_ADDRESS in a WebView under a bar with a back button and, beside it, the terminal's name and
 * number (TERMINAL_NAME, TERMINAL_NUMBER) where given, else TITLE, else the address. The
 * page reaches the app through a WebBridge named "LorneLix": a bank portal page (no WEB_TYPE)
 * calls ipgCallback, a direct-debit page (TYPE_DIRECTDEBIT) directDebitCallback or VDDCallback, and
 * the result is returned under RESULT_OK. TYPE_INFO is a page only.
 */
public class LorneLixWebActivity extends BaseActivity implements WebBridge.Listener {

    public static final String TYPE_INFO = "TYPE_INFO";
    public static final String TYPE_DIRECTDEBIT = "TYPE_DIRECTDEBIT";

    /**
     * Holds the empty string when WEB_TYPE is absent.
     */
    public String webType;
    public WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL_ADDRESS");
        webType = getIntent().hasExtra("WEB_TYPE") ? getIntent().getStringExtra("WEB_TYPE") : "";
        // A missing or empty URL ends with error type 10 before any view is built, the same type
        // VerifyActivity uses for missing input.
        if (TextUtils.isEmpty(url)) {
            finishWithError(getString(R.string.ipg_is_empty), 10);
            return;
        }
        // If TITLE is absent, the URL itself is used as the title.
        String title = getIntent().hasExtra("TITLE") ? getIntent().getStringExtra("TITLE") : url;
        String terminalName = getIntent().getStringExtra("TERMINAL_NAME");
        String terminalNumber = getIntent().getStringExtra("TERMINAL_NUMBER");
        // A terminal name overrides TITLE: for example, name "Shop" with number "123" shows "Shop
        // (123)", and with no number just "Shop"; without a name, the TITLE or URL choice stands.
        if (!TextUtils.isEmpty(terminalName)) {
            title = TextUtils.isEmpty(terminalNumber) ? terminalName : terminalName + " (" + terminalNumber + ")";
        }

        LinearLayout llMain = new LinearLayout(this);
        llMain.setId(R.id.llMain);
        llMain.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout rlWebUrl = new RelativeLayout(this);
        rlWebUrl.setId(R.id.rlWebUrl);
        rlWebUrl.setBackgroundResource(R.color.main_top);
        TextView rlBackBtn = new TextView(this);
        rlBackBtn.setId(R.id.rlBackBtn);
        rlBackBtn.setText(R.string.back);
        rlBackBtn.setTextColor(SdkUtils.getCompatColor(this, R.color.button_font));
        // p_8 is converted to pixels once and reused for all four sides of the back button and the
        // title's end padding.
        int padding = ViewUtils.dimenToPixels(this, R.dimen.p_8);
        rlBackBtn.setPadding(padding, padding, padding, padding);
        rlWebUrl.addView(rlBackBtn);
        TextView txtWebUrl = new TextView(this);
        txtWebUrl.setId(R.id.txtWebUrl);
        txtWebUrl.setText(title);
        txtWebUrl.setSingleLine(true);
        txtWebUrl.setEllipsize(TextUtils.TruncateAt.END);
        txtWebUrl.setPadding(0, 0, padding, 0);
        txtWebUrl.setTextColor(SdkUtils.getCompatColor(this, R.color.button_font));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // END_OF anchors on the back button's id, which is why that id was set above; the title
        // sits after the button and is vertically centred in the bar.
        titleParams.addRule(RelativeLayout.END_OF, R.id.rlBackBtn);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtWebUrl.setGravity(Gravity.CENTER);
        txtWebUrl.setLayoutParams(titleParams);
        rlWebUrl.addView(txtWebUrl);
        // The bar takes its content height; the WebView below gets height 0 with weight 1, so it
        // fills whatever space the bar leaves.
        llMain.addView(rlWebUrl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.setId(R.id.webview);
        // JavaScript must be enabled for the page to reach the bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The bridge receives this activity as its Listener and is exposed to page scripts under
        // the given name.
        webView.addJavascriptInterface(new WebBridge(this), "LorneLix");
        llMain.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(llMain);
        applyTheme();
        // Loading starts only after the bridge is registered, so the first page load already has
        // it available.
        webView.loadUrl(url);
    }

    @Override
    public void onIPGResult(CoreIpgCallbackModel model) {
        Intent intent = new Intent();
        intent.putExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL, model);
        // The status is false for a null model, and in that case the model extra itself is null.
        intent.putExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_STATUS, model != null && model.success);
        finishWithResult(intent);
    }

    @Override
    public void onDirectdebitResult(PaymanModel paymanModel) {
        // DirectdebitActivity adds the new payman to its list.
        Intent intent = new Intent();
        // Unlike the other two results, no status extra is added; the caller reads the payman from
        // LORNELIX_PAYMENT_MODEL.
        intent.putExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL, paymanModel);
        finishWithResult(intent);
    }

    @Override
    public void onVDDResult(VddResult vddResult) {
        Intent intent = new Intent();
        // Only the status boolean is returned, false for a null result; the VddResult itself is
        // not passed on.
        intent.putExtra(CoreLorneLixSdk.LORNELIX_VAS_DIRECTDEBIT_STATUS, vddResult != null && vddResult.status);
        finishWithResult(intent);
    }

    /**
     * The bridge is called on a thread of the WebView; the result is set on the main thread.
     */
    public final void finishWithResult(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setResult comes before finish so the caller receives this intent; the intent is
                // final so the Runnable can capture it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Unlike finishWithResult, this runs on the calling thread; here it is called from onCreate
     * and onBackPressed, both on the main thread.
     */
    public final void finishWithError(String message, int errorType) {
        Intent intent = new Intent();
        intent.putExtra("FAILED", true);
        intent.putExtra("ERROR_MESSAGE", message);
        intent.putExtra("ERROR_TYPE", errorType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Leaving a payment or direct-debit page cancels it, as the payment screen's back does.
     */
    @Override
    public void onBackPressed() {
        // Info pages simply close with the default result; every other page sets the cancel error
        // first.
        if (!TYPE_INFO.equals(webType)) {
            // Type 9 marks a cancel by the user.
            finishWithError("Canceled by user", 9);
        }
        // This runs for both kinds of page and closes the activity; for a non-info page, the
        // cancel result set just above is what gets returned.
        super.onBackPressed();
    }
}
