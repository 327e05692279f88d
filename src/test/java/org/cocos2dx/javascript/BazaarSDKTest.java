/*
 * Drives the store calls through AppActivity's static methods and checks the script each one sends
 * back through the bridge. The purchase screen is answered by delivering an activity result to
 * AppActivity. The update service is a binder registered with the shadow application, and the
 * store pages are checked as started intents. Tracked events are read back from the batches
 * DtCollector received.
 */
package org.cocos2dx.javascript;

import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.dt.client.android.analytics.DTEventManager;
import com.dt.client.android.analytics.DTEventTest;
import com.farsitel.bazaar.IUpdateCheckService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.DtCollector;

/** The store calls as the game script makes them (AppActivity's static methods, on the BazaarSDK object). */
public class BazaarSDKTest extends AppTestBase {

    /**
     * One purchase record as the purchase screen returns it; it serves both as the bought item's
     * data and as consumeItem's argument, paired with signature "sig-1", which does not verify.
     */
    private static final String JSON = "{\"orderId\":\"o-1\",\"productId\":\"gems\",\"purchaseToken\":\"tok-1\",\"developerPayload\":\"p-1\"}";

    /** The purchase screen's answer, delivered to the activity as the store would. */
    private void answerPurchase(int resultCode, Intent data) {
        // Takes the intent payItem started for a result; if none was started this is null and the
        // next line fails.
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(buy.intent, resultCode, data);
    }

    @Test
    public void payItemWithNothingPaidGivesTheEmptyCallback() {
        AppActivity.payItem("gems", "p-1");
        answerPurchase(Activity.RESULT_CANCELED, null);
        // A cancelled answer with no data gives the callback with no arguments.
        assertEquals("cc.CPayPay.itemPayCallback1()", lastScript());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsRefusedAndNotOwnedWithItsEventsTracked() throws Exception {
        int batchesBefore = DtCollector.batches().size();
        AppActivity.payItem("gems", "p-1");
        // RESPONSE_CODE 0 with data and a signature has the shape of a paid purchase, yet the
        // callback stays empty because the signature is refused.
        answerPurchase(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "sig-1"));
        assertEquals("cc.CPayPay.itemPayCallback1()", lastScript());

        // resumeItem and consumeItem still answer the script with their own empty callbacks after
        // the refused purchase.
        AppActivity.resumeItem();
        assertEquals("cc.CPayPay.itemResumeCallback1()", lastScript());
        AppActivity.consumeItem(JSON, "sig-1");
        assertEquals("cc.CPayPay.itemConsumeCallback()", lastScript());

        // The set is kept across retries, so an action seen in an earlier round still counts
        // later.
        Set<String> actions = new HashSet<>();
        DTEventTest.await(() -> {
            // Each round pushes pending events, then reads only batches after batchesBefore, so
            // events from earlier tests are ignored.
            DTEventManager.pushEvent();
            for (JsonObject batch : DtCollector.batches().subList(batchesBefore, DtCollector.batches().size())) {
                for (JsonElement e : batch.getAsJsonArray("data")) actions.add(e.getAsJsonObject().get("action").getAsString());
            }
            return actions.contains("payResult&&purchase") && actions.contains("resumeItem") && actions.contains("consume");
        });
    }

    @Test
    public void checkNewVersionAsksTheStoreAndIsFalseWhenItCannotBeBound() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.farsitel.bazaar", "UpdateCheckService"),
                new IUpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        // The service reports version 2 for this package against the installed 1,
                        // which the activity turns into true.
                        return packageName.equals(app.getPackageName()) ? 2 : 0;
                    }
                });
        AppActivity.checkNewVersion();
        waitUntil(() -> "cc.CPayPay.newVersionCallback(true)".equals(lastScript()));

        // Once the bind action is unbindable, checkNewVersion answers false at once, so no wait is
        // needed.
        shadowOf(app).declareActionUnbindable("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        AppActivity.checkNewVersion();
        assertEquals("cc.CPayPay.newVersionCallback(false)", lastScript());
    }

    @Test
    public void jumpToBazaarOpensTheStoresPages() {
        String details = "bazaar://details?id=com.medrick.kingdomaffairs";
        String[][] expected = {{Intent.ACTION_VIEW, details}, {Intent.ACTION_EDIT, details}, {Intent.ACTION_VIEW, "bazaar://login"}};
        // act 1 to 3 map to viewing the details page, editing it, and viewing the login page, each
        // aimed at the store's package; the final null proves nothing else was started.
        for (int act = 1; act <= 3; act++) {
            AppActivity.jumpToBazaar(act);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[act - 1][0], sent.getAction());
            assertEquals(Uri.parse(expected[act - 1][1]), sent.getData());
            assertEquals("com.farsitel.bazaar", sent.getPackage());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
