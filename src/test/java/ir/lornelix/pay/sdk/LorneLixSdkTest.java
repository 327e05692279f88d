package ir.lornelix.pay.sdk;

import android.app.Activity;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static ir.lornelix.core.activities.PaymentScreensTest.answerBankPage;
import static ir.lornelix.core.activities.PaymentScreensTest.recorder;
import static ir.lornelix.core.activities.PaymentScreensTest.start;
import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The public facade, as the game's bridge calls it: a bank-portal payment and its verification. */
@RunWith(RobolectricTestRunner.class)
public class LorneLixSdkTest {

    @Test
    public void paysOnTheBankPortalAndVerifiesThePayment() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        IpgCallbackModel[] paid = new IpgCallbackModel[1];
        LorneLixSdkListener recording = recorder(LorneLixSdkListener.class, calls);
        // keeps the paid model, as the game does, for verify
        LorneLixSdkListener listener = (LorneLixSdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LorneLixSdkListener.class}, (proxy, method, args) -> {
                    if (args[0] instanceof IpgCallbackModel) paid[0] = (IpgCallbackModel) args[0];
                    return method.invoke(recording, args);
                });

        LorneLixSdk.payment(host, "30000", "", "6001", "coins", "user-1", "", "sku-1", false);
        SelectionActivity screen = start(SelectionActivity.class, host);
        waitUntil(() -> screen.findViewById(R.id.imgBankPortal) != null);
        screen.findViewById(R.id.imgBankPortal).performClick();
        answerBankPage(screen, "pay");
        LorneLixSdk.getSdkResult(CoreLorneLixSdk.LORNELIX_REQUEST_PAYMENT_CODE, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent(), listener);
        assertEquals("[paymentResult[order 6001, true]]", calls.toString());

        calls.clear();
        LorneLixSdk.verify(host, "user-1", paid[0]);
        VerifyActivity verify = start(VerifyActivity.class, host);
        waitUntil(verify::isFinishing);
        LorneLixSdk.getSdkResult(CoreLorneLixSdk.LORNELIX_REQUEST_VERIFY_CODE, shadowOf(verify).getResultCode(),
                shadowOf(verify).getResultIntent(), listener);
        assertEquals("[verifyResult[order 6001, true]]", calls.toString());
    }
}
