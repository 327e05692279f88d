/*
 * Robolectric tests for the payment screens that CoreLorneLixSdk starts, plus static helpers that
 * DirectDebitScreensTest also uses. Each test calls an SDK entry point, builds the screen with
 * start from the intent sent from host, and hands later screens' results back through
 * onActivityResult. At the end, result passes the outcome to coreGetPaymentResult with a recorder
 * listener, so assertions compare the listener calls as text. Tests that change the server's
 * answer with PaymentApi.on call IpgApi.actions() in a finally block. waitUntil awaits background
 * requests by polling while draining the main looper.
 */
package ir.lornelix.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.web.WebBridge;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.payment.PaymentActivity;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CoreLorneLixSdk;
import ir.lornelix.core.sdk.CoreLorneLixSdkListener;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.IpgApi;
import standin.PaymentApi;
import standin.PaymentState;

import static ir.lornelix.core.sdk.CoreLorneLixSdk.LORNELIX_REQUEST_PAYMENT_CODE;
import static ir.lornelix.core.sdk.CoreLorneLixSdk.LORNELIX_REQUEST_VERIFY_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment screens started by CoreLorneLixSdk: method selection, the bank page, verify; and PaymentActivity. */
public class PaymentScreensTest extends ScreensTestBase {

    @Test
    public void phoneScreenFirstThenTheEnabledMethodsAndTheAmountInToman() throws Exception {
        // Seeds the stored phone, which the phone screen prefills.
        prefs().edit().putString("PHONE_NUMBER", "09120000011").apply();
        // phoneByUser set to true makes the selection screen ask for the phone first.
        SelectionActivity screen = pay("125000", "5001", "user-1", true);
        EditText phone = screen.findViewById(R.id.edtPhone);
        assertEquals("09120000011", phone.getText().toString());

        phone.setText("09120000012");
        // The button saves the edited phone under the same preference key, then sends the
        // transaction.
        screen.findViewById(R.id.rlPhoneBtn).performClick();
        assertEquals("09120000012", prefs().getString("PHONE_NUMBER", ""));
        waitUntil(() -> screen.findViewById(R.id.txtAmount) != null);
        // 125000 divided by ten and grouped by thousands gives 12,500 toman.
        assertEquals("12,500", ((TextView) screen.findViewById(R.id.txtAmount)).getText().toString());
        // The transaction on the server carries the edited phone, not the seeded one.
        assertEquals("09120000012", IpgApi.TRANSACTIONS.get(screen.transactionId).phone);
        // the server enables the bank portal, and direct debit for a payment with a phone
        int[] methods = {R.id.imgBankPortal, R.id.imgPersonalAccount, R.id.imgInAppPay, R.id.imgWallet};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        // Checks each method by index against its expected visibility, so both arrays must keep
        // the same length and order.
        for (int i = 0; i < methods.length; i++) assertEquals(shown[i], screen.findViewById(methods[i]).getVisibility());
    }

    @Test
    public void oneMethodOpensAtOnceBeyondTheFirstLevelAndACancelledPaymentIsNotVerified() throws Exception {
        // With the first level off, a single enabled method is opened without showing the
        // selection.
        prefs().edit().putBoolean("HILLA_PAY_FIRST_LEVEL", false).apply();
        SelectionActivity screen = pay("20000", "5002", "user-1", false);
        // transactionId is set when the server answers, and the bank page has been started by
        // then.
        waitUntil(() -> screen.transactionId != null);
        answerBankPage(screen, "cancel");
        // A cancelled bank page reports false for order 5002.
        assertEquals("[paymentResult[order 5002, false]]", result(screen, LORNELIX_REQUEST_PAYMENT_CODE, calls));

        calls.clear();
        // The model from the selection screen's result intent is verified; coreVerify starts
        // VerifyActivity from host.
        CoreLorneLixSdk.coreVerify(host, "user-1", shadowOf(screen).getResultIntent()
                .<CoreIpgCallbackModel>getParcelableExtra(CoreLorneLixSdk.LORNELIX_PAYMENT_MODEL));
        VerifyActivity verify = start(VerifyActivity.class, host);
        waitUntil(verify::isFinishing);
        // Verification of the cancelled payment reports false as well.
        assertEquals("[verifyResult[order 5002, false]]", result(verify, LORNELIX_REQUEST_VERIFY_CODE, calls));
    }

    @Test
    public void missingOrderIdAmountUidOrApiKeyFailWithType10AndSendNothing() {
        // A thread-safe list, since the handler adds while waitUntil reads.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Every send request is answered with 400, and its uid is recorded.
        PaymentApi.on("/sdk/v4/send", null, (body, query) -> {
            sent.add(query.get("uid"));
            return new PaymentApi.Answer(400, null);
        });
        try {
            // An order id of 0 counts as missing; each failure has type 10, built by failed.
            assertEquals(failed(R.string.order_id_empty), failure("1000", "0", "user-1"));
            assertEquals(failed(R.string.amount_empty), failure("0", "5003", "user-1"));
            assertEquals(failed(R.string.uid_is_empty), failure("1000", "5004", null));
            // requests go out one at a time, in order: once this one has arrived, an earlier one would have too
            pay("1000", "5009", "user-2", false);
            waitUntil(() -> !sent.isEmpty());
            // Only user-2's request arrived, so the three failures above sent nothing.
            assertEquals(Arrays.asList("user-2"), sent);
        } finally {
            IpgApi.actions();
        }
        // Removes the API key from the app's metadata, so the next payment fails before it is
        // sent.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.remove(CoreHillaSdkConfig.API_KEY);
        assertEquals(failed(R.string.api_key_message), failure("1000", "5005", "user-1"));
    }

    @Test
    public void backServerErrorAndTransportFailureEndTheScreenWithTheirTypes() throws Exception {
        SelectionActivity screen = pay("1000", "5006", "user-1", false);
        waitUntil(() -> screen.findViewById(R.id.imgBankPortal) != null);
        // Back on the selection screen gives failure type 9.
        screen.onBackPressed();
        assertEquals("[failed[Canceled by user, 9]]", result(screen, LORNELIX_REQUEST_PAYMENT_CODE, calls));

        calls.clear();
        // The server rejects a negative amount, which gives type 8, response error.
        SelectionActivity rejected = pay("-1000", "5007", "user-1", false);
        waitUntil(rejected::isFinishing);
        assertEquals("[failed[response error, 8]]", result(rejected, LORNELIX_REQUEST_PAYMENT_CODE, calls));

        calls.clear();
        // A transport exception in the handler gives type 0, unknown error.
        PaymentApi.on("/sdk/v4/send", null, (body, query) -> {
            throw new IOException("connection dropped");
        });
        try {
            SelectionActivity dropped = pay("1000", "5008", "user-1", false);
            waitUntil(dropped::isFinishing);
            assertEquals("[failed[unknown error, 0]]", result(dropped, LORNELIX_REQUEST_PAYMENT_CODE, calls));

            // an answer without the bank page's address: the screen ends and opens nothing
            calls.clear();
            // First level off: the screen would open the bank page itself, but this answer has no
            // address for it.
            prefs().edit().putBoolean("HILLA_PAY_FIRST_LEVEL", false).apply();
            PaymentApi.on("/sdk/v4/send", null, (body, query) -> {
                JsonObject data = new JsonObject();
                data.addProperty("transactionId", "t-no-url");
                data.addProperty("amount", "1000");
                data.addProperty("terminalNumber", "71001");
                data.addProperty("terminalName", "Kingdom Affairs store");
                data.addProperty("bankPortal", true);
                JsonObject answer = PaymentState.status(200, "transaction opened");
                answer.add("data", data);
                return new PaymentApi.Answer(200, answer);
            });
            SelectionActivity incomplete = pay("1000", "5010", "user-1", false);
            waitUntil(incomplete::isFinishing);
            // The incomplete answer is reported as type 10, and no screen is started.
            assertEquals("[failed[not valid  transactionSendModel, 10]]", result(incomplete, LORNELIX_REQUEST_PAYMENT_CODE, calls));
            assertNull(shadowOf(incomplete).getNextStartedActivityForResult());
        } finally {
            IpgApi.actions();
        }
    }

    @Test
    public void paymentActivityOpensWithItsLayoutAndTheSdkTheme() {
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The activity runs with the SDK's own theme.
        assertEquals(R.style.LornelixThem, (int) shadowOf(screen).callGetThemeResId());
        // The back button just finishes the screen.
        screen.findViewById(R.id.rlBackBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    private SelectionActivity pay(String amount, String orderId, String uid, boolean phoneByUser) {
        // An empty phone is passed, so only phoneByUser decides whether the phone screen shows.
        CoreLorneLixSdk.corePayment(host, amount, "", orderId, "coins", uid, "", "sku-1", phoneByUser);
        return start(SelectionActivity.class, host);
    }

    /** The result the screen finishes with in onCreate. */
    private String failure(String amount, String orderId, String uid) {
        // Clears calls so that result returns only this failure.
        calls.clear();
        CoreLorneLixSdk.corePayment(host, amount, "", orderId, "coins", uid, "", "sku-1", false);
        // Only create() runs: the check happens in onCreate, and the screen is already finishing
        // after it.
        SelectionActivity screen = Robolectric.buildActivity(SelectionActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).create().get();
        assertTrue(screen.isFinishing());
        return result(screen, LORNELIX_REQUEST_PAYMENT_CODE, calls);
    }

    private String failed(int message) {
        // Every invalid-input failure is expected with type 10 and the given message.
        return "[failed[" + host.getString(message) + ", 10]]";
    }

    private SharedPreferences prefs() {
        return host.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
    }

    /** Hands the screen's result to coreGetPaymentResult; returns the listener calls noted so far. */
    static String result(Activity screen, int requestCode, List<String> calls) {
        // Calls accumulate in the shared list across calls to result, so callers clear it between
        // checks.
        CoreLorneLixSdk.coreGetPaymentResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent(),
                recorder(CoreLorneLixSdkListener.class, calls));
        return calls.toString();
    }

    /** Starts the screen from the intent the activity sent for a result. */
    public static <T extends Activity> T start(Class<T> type, Activity from) {
        // getNextStartedActivityForResult consumes the queued intent, so successive calls take
        // successive screens.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, as the system would for a shown screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The bank page the selection screen opened: its form is answered over HTTP as the user would, and the result
     * page's script is played (the WebView runs none here): its JSON goes to the bridge. The web screen's result then
     * reaches the selection screen.
     */
    public static void answerBankPage(SelectionActivity selection, String answer) throws IOException {
        LorneLixWebActivity web = start(LorneLixWebActivity.class, selection);
        // The header shows the terminal's name followed by its number in brackets, as the server
        // sent them.
        assertEquals("Kingdom Affairs store (71001)", ((TextView) web.findViewById(R.id.txtWebUrl)).getText().toString());
        ShadowWebView page = shadowOf(web.webView);
        assertTrue(http(page.getLastLoadedUrl(), null).contains("<form method='post'>"));
        String done = http(page.getLastLoadedUrl(), "answer=" + answer);
        // 14 is the length of .ipgCallback(', so json is the text between it and the first "');".
        String json = done.substring(done.indexOf(".ipgCallback('") + 14, done.indexOf("');"));
        ((WebBridge) page.getJavascriptInterface("LorneLix")).ipgCallback(json);
        // The bridge call finishes the web screen with its result.
        assertTrue(web.isFinishing());
        selection.onActivityResult(7700, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    static String http(String url, String form) throws IOException {
        // Without a form this is a GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Enabling output turns the request into a POST carrying the form.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an error status, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A listener that notes each call with its arguments (a model by its order id). */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Every listener method is recorded by name with its arguments and returns null, which
        // suits listener methods that return nothing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<String> shown = new ArrayList<>();
            for (Object arg : args) {
                try {
                    // An argument with getOrderId shows as order and its id, so
                    // paymentResult(model, false) becomes paymentResult[order 5002, false].
                    shown.add("order " + arg.getClass().getMethod("getOrderId").invoke(arg));
                } catch (ReflectiveOperationException | NullPointerException e) {
                    // Strings, numbers and null, where the null receiver throws a caught
                    // NullPointerException, fall back to String.valueOf.
                    shown.add(String.valueOf(arg));
                }
            }
            calls.add(method.getName() + shown);
            return null;
        }));
    }

    /** Lets background work finish, running the main looper meanwhile. */
    public static void waitUntil(BooleanSupplier done) {
        // At most 1000 rounds of 10 ms, about ten seconds, before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs the tasks posted to the main thread, so results of background requests reach
            // the screens.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Fails if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
