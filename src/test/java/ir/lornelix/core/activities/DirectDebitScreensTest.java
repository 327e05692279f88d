/*
 * Robolectric tests that drive direct debit from end to end. A payment is started through
 * CoreLorneLixSdk, the selection screen opens the payman list, and each next screen is built by
 * start from the intent the previous one sent for a result. A payman is added by answering its
 * bank page over HTTP and passing that page's JSON to the web bridge. Each screen's result is then
 * handed back in reverse order by calling onActivityResult on the screen that started it. The
 * signed field carries the JSON from bankPage to the bridge call, and the selection field keeps
 * the latest selection screen so that result can route an outcome to coreGetPaymentResult.
 */
package ir.lornelix.core.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.web.WebBridge;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.meldalin.MeldaLinActivity;
import ir.lornelix.core.activities.quadezo.DirectdebitActivity;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.activities.velrira.VasVelriRaActivity;
import ir.lornelix.core.activities.velrira.VelriRaActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.sdk.CoreLorneLixSdk;
import ir.lornelix.core.publicmodel.CoreHillaVasReportModel;
import ir.lornelix.core.sdk.CoreLorneLixVasReportListener;
import ir.lornelix.core.sdk.CorePaymentConfig;
import ir.lornelix.core.sdk.CoreVasConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static ir.lornelix.core.activities.PaymentScreensTest.start;
import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static ir.lornelix.core.sdk.CoreLorneLixSdk.LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE;
import static ir.lornelix.core.sdk.CoreLorneLixSdk.LORNELIX_REQUEST_PAYMENT_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Direct debit, started by CoreLorneLixSdk: the payman list, adding a payman on its bank page, paying with it; VAS payman. */
public class DirectDebitScreensTest extends ScreensTestBase {

    @Test
    @Config(qualifiers = "xhdpi")
    public void addsPaymanSignedOnItsBankPageAndTheServerKeepsItForThePhone() throws Exception {
        // addPayman asserts that the list grew by one, so the last row here is the payman just
        // added.
        DirectdebitActivity list = addPayman(directDebit("20000", "6001", "09120000021"));
        // row renders the adapter's last item, which is this new payman.
        TextView bank = row(list).findViewById(R.id.txtBankName);
        assertEquals("Bank Mellat", bank.getText().toString());
        // the settings' curved size, 8 dp, is 16 px on this 2x screen
        ImageView active = row(list).findViewById(R.id.imgBtnPayment);
        assertEquals(16, ((GradientDrawable) active.getDrawable()).getCornerRadius(), 0);
        // The limit is shown grouped by thousands; the failure test below goes over this same
        // limit.
        assertEquals("5,000,000", ((TextView) row(list).findViewById(R.id.txtPriceLimit)).getText().toString());

        // A second payment with the same phone loads the list again, and the payman added above
        // comes back from the server enabled.
        DirectdebitActivity next = directDebit("30000", "6002", "09120000021");
        assertEquals(1, next.paymanAdapter.getCount());
        assertTrue(next.paymanAdapter.getItem(0).enabled);
        // A different phone gets an empty list, so the server keeps paymans for each phone.
        assertEquals(0, directDebit("30000", "6003", "09120000022").paymanAdapter.getCount());
    }

    @Test
    public void paysWithPaymanShowsTheReceiptAndReportsTheCompletedPayment() throws Exception {
        // A fresh ANDROID_ID, built from System.nanoTime, gives this run its own device id; the
        // report below expects a count of exactly 1.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "cid-" + System.nanoTime());
        DirectdebitActivity list = addPayman(directDebit("20000", "6011", "09120000023"));
        // payWithFirstPayman returns only once the pay screen is finishing, so the receipt intent
        // is already queued here.
        MeldaLinActivity pay = payWithFirstPayman(list);
        Intent receipt = shadowOf(pay).getNextStartedActivity();
        assertEquals(SuccessResultActivity.class.getName(), receipt.getComponent().getClassName());
        SuccessResultActivity shown = Robolectric.buildActivity(SuccessResultActivity.class, receipt).setup().get();
        // The request amount of 20000 shows as 2,000 toman: the amount is divided by ten and
        // grouped by thousands.
        assertEquals(shown.getString(R.string.price) + ": 2,000 " + shown.getString(R.string.toman), ((TextView) shown.findViewById(R.id.txtAmount)).getText().toString());
        // The receipt's button only finishes the receipt; the payment result is checked through
        // the list and selection screens.
        shown.findViewById(R.id.txtBtnSuccess).performClick();
        assertTrue(shown.isFinishing());
        // result routes the outcome from the pay screen through the list and the selection screen
        // to coreGetPaymentResult; the recorded call carries order 6011 and true for success.
        assertEquals("[directDebitResult[order 6011, true]]", result(list, pay));

        List<String> report = new ArrayList<>();
        // coreGetReport answers asynchronously. Both branches append to report, so waitUntil ends
        // on success or failure, and a failure's message would show in the assertion.
        CoreLorneLixSdk.CoreVAS.coreGetReport(host, "user-1", new CoreLorneLixVasReportListener() {
            @Override
            public void onResult(CoreHillaVasReportModel model) {
                report.add(model.getCountAmount() + " " + model.getTotalAmount());
            }

            @Override
            public void onFailed(String message, int errorType) {
                report.add(message);
            }
        });
        waitUntil(() -> !report.isEmpty());
        // One payment, and its total is in the request's unit (20000), not the 2,000 toman shown
        // on the receipt.
        assertEquals("[1 20000]", report.toString());
    }

    @Test
    public void aPaymentTheServerDoesNotCompleteShowsTheFailedReceiptAndReportsFalse() throws Exception {
        // over the payman's limit of 5,000,000 rial: status 402, not 200
        DirectdebitActivity list = addPayman(directDebit("9000000", "6021", "09120000024"));
        // The pay screen still finishes, and the server's refusal leads to the failed receipt
        // instead.
        MeldaLinActivity pay = payWithFirstPayman(list);
        Intent receipt = shadowOf(pay).getNextStartedActivity();
        assertEquals(FailedResultActivity.class.getName(), receipt.getComponent().getClassName());
        FailedResultActivity shown = Robolectric.buildActivity(FailedResultActivity.class, receipt).setup().get();
        // 9000000 divided by ten and grouped gives 900,000 toman.
        assertEquals(shown.getString(R.string.price) + ": 900,000 " + shown.getString(R.string.toman), ((TextView) shown.findViewById(R.id.txtAmount)).getText().toString());
        // false marks the payment the server did not complete.
        assertEquals("[directDebitResult[order 6021, false]]", result(list, pay));
    }

    @Test
    public void vasPaymanForTheSettingsPhoneIsSignedOnTheBankPage() throws Exception {
        // coreRegister stores the VAS phone from the config, and the VAS screen reads it; the next
        // test runs without it.
        CoreLorneLixSdk.coreRegister(host, "user-1", new CorePaymentConfig.Builder().vasConfig(new CoreVasConfig("09120000025")).build());
        VasVelriRaActivity screen = vasScreen();
        // The service info link opens the web screen in info mode, not the bank page.
        screen.findViewById(R.id.txtServiceInfo).performClick();
        Intent info = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LorneLixWebActivity.TYPE_INFO, info.getStringExtra("WEB_TYPE"));
        assertEquals("http://127.0.0.1:8085/vdd/info", info.getStringExtra("URL_ADDRESS"));

        // The create button calls the server first and starts the web screen only afterwards,
        // hence the wait for the started intent.
        screen.findViewById(R.id.btnVelriRa).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        LorneLixWebActivity web = start(LorneLixWebActivity.class, screen);
        assertEquals(LorneLixWebActivity.TYPE_DIRECTDEBIT, web.webType);
        ((WebBridge) bankPage(web, ".VDDCallback('")).VDDCallback(signed);
        // Hands the web screen's result to the VAS screen, as the system would.
        screen.onActivityResult(7700, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The VAS result is read with the VAS request code; true means the payman was signed.
        assertEquals("[directDebitVasResult[true]]", PaymentScreensTest.result(screen, LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE, calls));
    }

    @Test
    public void vasPaymanWithoutStoredPhoneFailsWithType11AndARefusedCreateOpensNoBankPage() throws Exception {
        // No phone is registered or stored, so the create button cannot proceed.
        VasVelriRaActivity screen = vasScreen();
        screen.findViewById(R.id.btnVelriRa).performClick();
        // The screen finishes at once, with no server round trip to wait for.
        assertTrue(screen.isFinishing());
        // The missing phone is reported as failure type 11 with the not_set_phone_number message.
        assertEquals("[failed[" + screen.getString(R.string.not_set_phone_number) + ", 11]]",
                PaymentScreensTest.result(screen, LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE, calls));

        // Clearing calls leaves only the refused screen's listener calls for the second check.
        calls.clear();
        // Seeds a phone and a VAS token straight into preferences; the server refuses the create
        // request made with this token.
        host.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).edit()
                .putString("HILLA_PAY_PREF_PHONE_NUMBER", "09120000026").putString("HILLA_PAY_PREF_VAS_TOKEN", "not-its-token").apply();
        VasVelriRaActivity refused = vasScreen();
        refused.findViewById(R.id.btnVelriRa).performClick();
        // The refusal arrives after a request, so the test waits for the screen to finish.
        waitUntil(refused::isFinishing);
        // A refused create starts no bank page.
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        // The refused create reaches no listener method, so the recorded list stays empty.
        assertEquals("[]", PaymentScreensTest.result(refused, LORNELIX_REQUEST_DIRECTDEBIT_VAS_CODE, calls));
    }

    /**
     * Set by bankPage to the JSON cut from the result page, and read right afterwards by the
     * caller's bridge call.
     */
    private String signed;
    /**
     * Overwritten by every directDebit call, so result always routes through the most recent
     * payment's selection screen.
     */
    private SelectionActivity selection;

    /** A payment with the phone, its direct-debit method chosen: the payman list once loaded. */
    private DirectdebitActivity directDebit(String amount, String orderId, String phone) throws Exception {
        // Starts the payment through the SDK; start then takes its intent from host.
        CoreLorneLixSdk.corePayment(host, amount, phone, orderId, "coins", "user-1", "", "sku-1", false);
        SelectionActivity selection = start(SelectionActivity.class, host);
        // The methods appear only after the server answers, so the test waits for the
        // personal-account icon.
        waitUntil(() -> selection.findViewById(R.id.imgPersonalAccount) != null);
        selection.findViewById(R.id.imgPersonalAccount).performClick();
        // The personal-account method opens the direct-debit list.
        DirectdebitActivity list = start(DirectdebitActivity.class, selection);
        // The list appears only after the paymans are loaded from the server.
        waitUntil(() -> list.findViewById(R.id.lstPayman) != null);
        this.selection = selection;
        return list;
    }

    /** The add button, the first bank, its bank page signed: the list then holds the new payman. */
    private DirectdebitActivity addPayman(DirectdebitActivity list) throws Exception {
        // Counting first lets the check below hold whether or not the list already had paymans.
        int before = list.paymanAdapter.getCount();
        // The list's add button starts VelriRaActivity.
        list.findViewById(R.id.btnVelriRa).performClick();
        VelriRaActivity add = start(VelriRaActivity.class, list);
        // The bank spinner appears after the server answers; the create button is then pressed
        // with the first bank selected.
        waitUntil(() -> add.findViewById(R.id.spBank) != null);
        add.findViewById(R.id.btnVelriRa).performClick();
        // The web screen is started only after the create request returns.
        waitUntil(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        LorneLixWebActivity web = start(LorneLixWebActivity.class, add);
        ((WebBridge) bankPage(web, ".directDebitCallback('")).directDebitCallback(signed);
        // Results travel back from the web screen to the add screen and then to the list, in that
        // order.
        add.onActivityResult(7700, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        list.onActivityResult(7700, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list must hold exactly one payman more once the add screen's result arrives.
        assertEquals(before + 1, list.paymanAdapter.getCount());
        return list;
    }

    /** The bank page signed over HTTP as the user would; the result page's JSON is kept in signed; returns the bridge. */
    private Object bankPage(LorneLixWebActivity web, String call) throws IOException {
        // The WebView runs no scripts here, so the page is fetched over HttpURLConnection instead.
        ShadowWebView page = shadowOf(web.webView);
        // A GET must first return the bank's form.
        assertTrue(PaymentScreensTest.http(page.getLastLoadedUrl(), null).contains("<form method='post'>"));
        // Posting answer=sign returns a result page whose script calls the bridge.
        String done = PaymentScreensTest.http(page.getLastLoadedUrl(), "answer=sign");
        // signed is the text between the call prefix and the first "');"; for
        // x.directDebitCallback('{...}'); it is {...}. Both markers must be present, or substring
        // throws.
        signed = done.substring(done.indexOf(call) + call.length(), done.indexOf("');"));
        // LorneLix is the name under which the web screen registered its bridge.
        return page.getJavascriptInterface("LorneLix");
    }

    private static View row(DirectdebitActivity list) {
        ListView view = list.findViewById(R.id.lstPayman);
        // Always the last item; a null convertView makes the adapter inflate a new row.
        return list.paymanAdapter.getView(list.paymanAdapter.getCount() - 1, null, view);
    }

    private MeldaLinActivity payWithFirstPayman(DirectdebitActivity list) throws Exception {
        // Presses the pay button of the row that row renders, which is the last payman in the
        // list.
        row(list).findViewById(R.id.btnPayment).performClick();
        MeldaLinActivity pay = start(MeldaLinActivity.class, list);
        // The pay screen finishes once the server answers the payment request.
        waitUntil(pay::isFinishing);
        return pay;
    }

    /** The pay screen's result back through the list and selection screens to coreGetPaymentResult. */
    private String result(DirectdebitActivity list, MeldaLinActivity pay) {
        // The list finishes as soon as it gets the pay screen's result.
        list.onActivityResult(7700, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(list.isFinishing());
        // The selection screen receives the list's result; its own result then goes to
        // coreGetPaymentResult.
        selection.onActivityResult(7700, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return PaymentScreensTest.result(selection, LORNELIX_REQUEST_PAYMENT_CODE, calls);
    }

    private VasVelriRaActivity vasScreen() throws Exception {
        // coreCreatePayman starts the VAS screen from host for a result.
        CoreLorneLixSdk.CoreVAS.coreCreatePayman(host, "user-1");
        VasVelriRaActivity screen = start(VasVelriRaActivity.class, host);
        // The bank spinner appears once the screen's server request has been answered.
        waitUntil(() -> screen.findViewById(R.id.spBank) != null);
        return screen;
    }

}
