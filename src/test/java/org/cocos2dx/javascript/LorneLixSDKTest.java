/*
 * Runs the payment calls the game script makes through AppActivity and checks them against what
 * PaymentState and IpgApi record. A payment goes through SelectionActivity and the bank portal
 * using PaymentScreensTest's helpers. Each screen's result is handed back to AppActivity with
 * receiveResult. lorneLixVerify answers an empty verify callback when no payment is waiting;
 * otherwise it starts VerifyActivity, whose result is handed back the same way.
 */
package org.cocos2dx.javascript;

import static ir.lornelix.core.activities.PaymentScreensTest.answerBankPage;
import static ir.lornelix.core.activities.PaymentScreensTest.start;
import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;

import java.util.Arrays;

import org.junit.Test;

import standin.IpgApi;
import standin.PaymentState;

/** The payment calls as the game script makes them (AppActivity, on the LorneLixSDK object); screen results come back through AppActivity. */
public class LorneLixSDKTest extends AppTestBase {

    /**
     * True when PaymentState holds an event with this user id and tag, such as "open" or "close".
     */
    private static boolean tracked(String uid, String tag) {
        return PaymentState.EVENTS.stream().anyMatch(e -> e.uid.equals(uid) && e.tag.equals(tag));
    }

    /** Pays (or cancels) on the bank portal, the result handed back to AppActivity. */
    private void payOnBankPortal(String answer) throws Exception {
        // The phone number passed here is later matched against the recorded transaction.
        AppActivity.lorneLixPayment("6002", "https://game.example/cb", "30000", "order-9", "09121234567");
        SelectionActivity screen = start(SelectionActivity.class, activity);
        // The portal image may not exist yet, so the test waits for it before clicking.
        waitUntil(() -> screen.findViewById(R.id.imgBankPortal) != null);
        screen.findViewById(R.id.imgBankPortal).performClick();
        answerBankPage(screen, answer);
        shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void initUserIdRegistersTheDeviceAndTracksTheOpeningAndTheCloseOnDestroy() throws Exception {
        // ANDROID_ID is set before initUserId, so "cid-c1" becomes the device key expected in
        // DEVICES.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "cid-c1");
        AppActivity.initUserId("user-c1");
        waitUntil(() -> PaymentState.DEVICES.containsKey("cid-c1") && tracked("user-c1", "open"));
        // Taking the activity through pause, stop and destroy is what must produce the "close"
        // event.
        controller.pause().stop().destroy();
        waitUntil(() -> tracked("user-c1", "close"));
    }

    @Test
    public void aPaidPaymentReachesTheScriptAndIsVerifiedOnce() throws Exception {
        AppActivity.initUserId("user-c2");
        AppActivity.lorneLixVerify();
        // With no payment made yet, verify answers two empty strings.
        assertEquals("cc.CPayPay.hillaPayVerifyCallback('','')", lastScript());

        payOnBankPortal("pay");
        String paid = lastScript();
        // The callback carries '6002' and a non-empty id. Split on quotes, "...('6002','t-5')"
        // gives ["...(", "6002", ",", "t-5", ")"], so element 3 is the id used to look up the
        // transaction.
        assertTrue(paid, paid.matches("cc\\.CPayPay\\.hillaPayPayCallback\\('6002','[^']+'\\)"));
        assertEquals("09121234567", IpgApi.TRANSACTIONS.get(paid.split("'")[3]).phone);

        AppActivity.lorneLixVerify();
        VerifyActivity verify = start(VerifyActivity.class, activity);
        waitUntil(verify::isFinishing);
        shadowOf(activity).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // The verify callback repeats the payment's arguments; the next verify gets the empty
        // answer, so a payment is verified only once.
        assertEquals(paid.replace("PayCallback", "VerifyCallback"), lastScript());

        AppActivity.lorneLixVerify();
        assertEquals("cc.CPayPay.hillaPayVerifyCallback('','')", lastScript());
    }

    @Test
    public void aVerifyThatFailsAnswersTheVerifyCallAndDropsThePayment() throws Exception {
        AppActivity.initUserId("user-c4");
        payOnBankPortal("pay");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(CoreHillaSdkConfig.API_KEY);
        AppActivity.lorneLixVerify();
        VerifyActivity verify = start(VerifyActivity.class, activity);
        assertTrue(verify.isFinishing());
        int count = scripts().size();
        shadowOf(activity).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // Exactly one script is sent, the empty verify callback; the payment is also dropped, so
        // the next verify starts no screen.
        assertEquals(Arrays.asList("cc.CPayPay.hillaPayVerifyCallback('','')"), scripts().subList(count, scripts().size()));

        AppActivity.lorneLixVerify();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("cc.CPayPay.hillaPayVerifyCallback('','')", lastScript());
    }

    @Test
    public void aCancelledPaymentGivesEmptyStrings() throws Exception {
        AppActivity.initUserId("user-c3");
        payOnBankPortal("cancel");
        assertEquals("cc.CPayPay.hillaPayPayCallback('','')", lastScript());
    }
}
