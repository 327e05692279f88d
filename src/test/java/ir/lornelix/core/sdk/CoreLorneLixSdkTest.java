/*
 * Checks the CoreLorneLixSdk calls that open no screen against the local test server, reading
 * their effects from the app's shared preferences and from PaymentState on the server. Each test
 * gets its own cid through ANDROID_ID, and IDS supplies fresh phone numbers, so records left by
 * earlier tests never match. Listener answers are collected as text in results and awaited with
 * waitUntil. Tests that swap a server handler or the default ProxySelector put it back in finally.
 */
package ir.lornelix.core.sdk;

import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import ir.lornelix.core.publicmodel.CoreHillaVasReportModel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CoreActions;
import standin.PaymentApi;
import standin.PaymentState;
import standin.StandInServer;

/** The calls of CoreLorneLixSdk that need no screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreLorneLixSdkTest {

    /**
     * Shared by every test in the run, so each increment yields a new suffix for a cid or a phone
     * number.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    private Activity activity;
    private String cid;
    private final List<String> results = new ArrayList<>();

    /**
     * Turns each callback into text, "result N" or "failed TYPE MESSAGE", so a whole sequence of
     * answers can be compared as one list.
     */
    private final CoreLorneLixActiveUserListener userListener = new CoreLorneLixActiveUserListener() {
        @Override
        public void onResult(int status) {
            results.add("result " + status);
        }

        @Override
        public void onFailed(String message, int errorType) {
            results.add("failed " + errorType + " " + message);
        }
    };

    @Before
    public void setUp() throws IOException {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cid of every call is the device's ANDROID_ID: one per test, as the server's state outlives a test.
        cid = "cid-" + System.nanoTime() + "-" + IDS.incrementAndGet();
        // The SDK takes the cid from ANDROID_ID, which Robolectric lets the test set per device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, cid);
    }

    private SharedPreferences pref(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void registerStoresSettingsAndRegistersOnce() {
        CorePaymentConfig config = new CorePaymentConfig.Builder().showFirstLevel(false)
                .directdebitDailyWithdrawCount(2).vasConfig(new CoreVasConfig("09120000001")).build();
        // The config's settings are asserted with no wait, so they must be written during the
        // call; server registration happens later and sets the registered flag, which is polled.
        CoreLorneLixSdk.coreRegister(activity, "uid-1", config);

        assertEquals("09120000001", pref("HILLA_PAY_PREF").getString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", null));
        assertFalse(pref("HILLA_PAY_PREF").getBoolean("HILLA_PAY_FIRST_LEVEL", true));
        assertEquals(2, pref("HILLA_PAY_PREF").getInt("HILLA_PAY_DIRECTDEBIT_DAILY", 0));
        waitUntil(() -> pref("HILLA_PAY_PREF").getBoolean("HILLA_PAY_REGISTERED", false));
        // Takes the device record off the server, so any second registration would show up as a
        // new record under the same cid.
        PaymentState.Device device = PaymentState.DEVICES.remove(cid);
        assertNotNull(device);
        assertEquals("uid-1", device.uid);
        assertEquals(activity.getPackageName(), device.packageName);

        // With the registered flag already stored, this call must not register again: the test
        // waits up to 500 ms for a record and expects none.
        CoreLorneLixSdk.coreRegister(activity, "uid-1");
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> PaymentState.DEVICES.containsKey(cid) || System.currentTimeMillis() > end);
        assertFalse("registered twice", PaymentState.DEVICES.containsKey(cid));
    }

    @Test
    public void trackEventsAreKeptOnFailureAndSentWithPayment() {
        AtomicInteger failed = new AtomicInteger();
        // Each tracker request is counted and refused with 503, so the open event cannot be
        // delivered.
        PaymentApi.on("/sdk/v4/tracker", null, (body, query) -> {
            failed.incrementAndGet();
            return new PaymentApi.Answer(503, null);
        });
        try {
            CoreLorneLixSdk.coreOpenTrack(activity, "uid-2");
            waitUntil(() -> failed.get() == 1);
        } finally {
            // The usual handlers go back before the payment call, which needs the tracker to
            // accept events.
            CoreActions.register();
        }
        // Runs pending main-looper work before counting, so anything the failed send posted there
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The refused event is kept as one entry in its own preferences file.
        assertEquals(1, pref("HILLA_PAY_TRACK_PREF").getAll().size());

        // A payment call also sends the kept events; the file empties once they reach the server.
        CoreLorneLixSdk.corePayment(activity, "1000", "09120000002", "7", "", "uid-2", "", "sku", false);
        waitUntil(() -> pref("HILLA_PAY_TRACK_PREF").getAll().isEmpty());
        List<String> sent = new ArrayList<>();
        // The server's event list holds other tests' events too, so only this cid's are compared,
        // and exactly one open event for uid-2 is expected, with no duplicate.
        for (PaymentState.TrackEvent event : PaymentState.EVENTS) {
            if (event.cid.equals(cid)) sent.add(event.uid + " " + event.tag + " " + event.event);
        }
        assertEquals(Collections.singletonList("uid-2 open hillapaysdk"), sent);
    }

    @Test
    public void checkActiveUserWithoutPhoneFailsWithoutRequest() {
        CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(activity, "uid-3", userListener);
        // results is read right after the call, so with no stored phone the type-11 failure must
        // be delivered synchronously.
        assertEquals(Collections.singletonList("failed 11 " + activity.getString(ir.lornelix.core.R.string.not_set_phone_number)), results);
    }

    @Test
    public void checkActiveUserAnswersFromThePhoneState() {
        // A fresh phone per run, made from 0912 and 1000000 plus the counter: counter 5 gives
        // 09121000005.
        String phone = "0912" + (1000000 + IDS.incrementAndGet());
        CoreLorneLixSdk.coreRegister(activity, "uid-4",
                new CorePaymentConfig.Builder().vasConfig(new CoreVasConfig(phone)).build());
        // null leaves the new phone record as created; the expected statuses are 1 for that
        // record, 0 once subscribed and 2 once unsubscribed.
        String[] states = {null, PaymentState.SUBSCRIBED, PaymentState.UNSUBSCRIBED};
        for (String state : states) {
            if (state != null) PaymentState.phone(phone).state = state;
            // Each pass waits for exactly one more result, so the three answers line up with the
            // three states in order.
            int before = results.size();
            CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(activity, "uid-4", userListener);
            waitUntil(() -> results.size() > before);
        }
        assertEquals(List.of("result 1", "result 0", "result 2"), results);
    }

    @Test
    public void checkActiveUserPrefersTheStoredPhoneAndToken() {
        String phone = "0935" + (1000000 + IDS.incrementAndGet());
        PaymentState.Phone record = PaymentState.phone(phone);
        record.vasToken = "token-" + phone;
        record.state = PaymentState.SUBSCRIBED;
        // The register phone differs from the phone that holds the token, so result 0 (subscribed)
        // shows the stored phone and token were used.
        pref("HILLA_PAY_PREF").edit().putString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", "09000000000")
                .putString("HILLA_PAY_PREF_PHONE_NUMBER", phone)
                .putString("HILLA_PAY_PREF_VAS_TOKEN", record.vasToken).apply();
        CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(activity, "uid-5", userListener);
        waitUntil(() -> results.size() == 1);

        // With a token the server does not hold for that phone, the same check is expected to fail
        // with type 8.
        pref("HILLA_PAY_PREF").edit().putString("HILLA_PAY_PREF_VAS_TOKEN", "stale").apply();
        CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(activity, "uid-5", userListener);
        waitUntil(() -> results.size() == 2);
        assertEquals("result 0", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("failed 8 "));
    }

    @Test
    public void reportCountsThePaymentsOfTheCid() {
        PaymentState.addPayment(cid, 1000);
        PaymentState.addPayment(cid, 2500);
        // A payment under another cid must not count: 1000 + 2500 gives count 2 and total 3500,
        // and the 9000 is left out.
        PaymentState.addPayment(cid + "-other", 9000);
        List<CoreHillaVasReportModel> reports = new ArrayList<>();
        CoreLorneLixSdk.CoreVAS.coreGetReport(activity, "uid-6", new CoreLorneLixVasReportListener() {
            @Override
            public void onResult(CoreHillaVasReportModel report) {
                reports.add(report);
            }

            @Override
            public void onFailed(String message, int errorType) {
                // Failures also go to results, so the wait below ends on either outcome, and the
                // asserts then require a report.
                results.add("failed " + errorType);
            }
        });
        waitUntil(() -> reports.size() + results.size() > 0);
        assertEquals(1, reports.size());
        assertEquals(2, reports.get(0).getCountAmount());
        assertEquals("3500", reports.get(0).getTotalAmount());
    }

    @Test
    public void unreachableServerAndNetworkReportNoInternetConnection() {
        // Kept so it can be restored in finally, since the default selector applies to the whole
        // process.
        ProxySelector original = ProxySelector.getDefault();
        // Every connection, to the server and to the probe's host, goes through a proxy that refuses it.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Sends every connection through port 9 on localhost, so each attempt fails before
                // reaching its host.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // A register phone is stored so the check gets past its phone test and goes to the
            // network.
            pref("HILLA_PAY_PREF").edit().putString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", "09120000003").apply();
            CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(activity, "uid-7", userListener);
            waitUntil(() -> results.size() == 1);
        } finally {
            ProxySelector.setDefault(original);
        }
        // Neither the server nor the probe can be reached, and this is reported as type 3 with
        // NoInternetConnection.
        assertEquals("failed 3 NoInternetConnection", results.get(0));
    }
}
