/*
 * Drives the SMS-code screens through CoreLorneLixSdk against the local test server. Each test
 * makes the SDK call on the host activity, starts the screen with start, fills a field and clicks
 * with submit, then waits on the screen's fields or on the latest toast. The code that was sent is
 * read back with OtpApi.lastSms. The outcome is checked as the text that result builds from the
 * listener calls gathered in calls. Tests that replace a server handler with PaymentApi.on put the
 * usual handlers back with OtpApi.register in finally, because the server's state outlives a test.
 */
package ir.lornelix.core.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.register.RegisterActivity;
import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;
import ir.lornelix.core.sdk.CoreLorneLixActiveUserListener;
import ir.lornelix.core.sdk.CoreLorneLixSdk;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import standin.OtpApi;
import standin.PaymentApi;
import standin.PaymentState;

import static ir.lornelix.core.activities.PaymentScreensTest.recorder;
import static ir.lornelix.core.activities.PaymentScreensTest.result;
import static ir.lornelix.core.activities.PaymentScreensTest.start;
import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS-code screens, started by CoreLorneLixSdk: phone registration and VAS unsubscribe. */
public class SmsCodeScreensTest extends ScreensTestBase {

    @Test
    public void registersPhoneBySmsCode() throws Exception {
        // Runs the whole flow through registerPhone; the only expected listener call is
        // phoneRegister with success and the same phone.
        RegisterActivity screen = registerPhone("09120000001");
        assertEquals("[phoneRegister[true, 09120000001]]", result(screen, CoreLorneLixSdk.LORNELIX_REQUEST_PHONE_REGISTER_CODE, calls));
        // A passed code check saves a VAS token in the pay preferences, so the stored value must
        // not be empty.
        assertFalse(host.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_VAS_TOKEN", "").isEmpty());
    }

    @Test
    public void registerChecksInputKeepsTheStepOnServerErrorsAndGoesBack() throws Exception {
        RegisterActivity screen = openRegister();
        // A number starting 08 fails the check made on the screen: the invalid_phone_number toast
        // shows and no code is asked for, so codeSent stays false.
        submit(screen, R.id.edtMobileNumber, "08120000002");
        assertEquals(screen.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.codeSent);

        submit(screen, R.id.edtMobileNumber, "09120000002");
        waitUntil(() -> screen.codeSent);
        // A two-digit code is turned down on the screen with the invalid_sms_code toast.
        submit(screen, R.id.edtCode, "12");
        assertEquals(screen.getString(R.string.invalid_sms_code), ShadowToast.getTextOfLatestToast());

        // Picks a code that surely differs from the one sent: 1111 if the SMS held 0000, else
        // 0000, so the server answers with its invalid code message.
        submit(screen, R.id.edtCode, "0000".equals(OtpApi.lastSms("09120000002")) ? "1111" : "0000");
        waitUntil(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until the code field is back in the layout, then expects the code step to remain
        // and the screen to stay open.
        waitUntil(() -> screen.findViewById(R.id.edtCode) != null);
        assertTrue(screen.codeSent);
        assertFalse(screen.isFinishing());

        // Back from the code step returns to the phone step instead of closing: codeSent clears
        // and the phone field shows again.
        screen.onBackPressed();
        assertFalse(screen.codeSent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edtMobileNumber).getVisibility());
    }

    @Test
    public void aSendRefusedWithAMessageIsShownAndKeepsThePhoneStep() throws Exception {
        // The send gets HTTP 200 but its body carries status 403 with a message, and the screen
        // must show that message as a toast.
        PaymentApi.on("/sdk/v4/otp", "send", (body, query) -> new PaymentApi.Answer(200, PaymentState.status(403, "phone is blocked")));
        try {
            RegisterActivity screen = openRegister();
            submit(screen, R.id.edtMobileNumber, "09120000005");
            waitUntil(() -> "phone is blocked".equals(ShadowToast.getTextOfLatestToast()));
            // Next comes an HTTP 503 with its own message; it is shown too, and the phone step is
            // kept.
            PaymentApi.on("/sdk/v4/otp", "send", (body, query) -> new PaymentApi.Answer(503, PaymentState.status(503, "try later")));
            submit(screen, R.id.edtMobileNumber, "09120000005");
            waitUntil(() -> "try later".equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> screen.findViewById(R.id.edtMobileNumber) != null);
            assertFalse(screen.codeSent);
            assertFalse(screen.isFinishing());
            // Neither refusal may save anything, so the pay preferences stay empty.
            assertTrue(host.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            // Restores the usual OTP handlers for the tests that follow.
            OtpApi.register();
        }
    }

    @Test
    public void transportFailureEndsRegisterWithFailed() throws Exception {
        // The handler throws instead of answering, so the request fails in transport and gets no
        // server status.
        PaymentApi.on("/sdk/v4/otp", "send", (body, query) -> {
            throw new IOException("connection dropped");
        });
        try {
            RegisterActivity screen = openRegister();
            submit(screen, R.id.edtMobileNumber, "09120000003");
            waitUntil(screen::isFinishing);
            // A transport failure closes the screen with two calls: phoneRegister(false) with an
            // empty phone, then failed with "unknown error" and type 0.
            assertEquals("[phoneRegister[false, ], failed[unknown error, 0]]", result(screen, CoreLorneLixSdk.LORNELIX_REQUEST_PHONE_REGISTER_CODE, calls));
        } finally {
            OtpApi.register();
        }
    }

    @Test
    public void unsubscribesRegisteredPhone() throws Exception {
        // Unsubscribing needs a registered phone and token, so one is registered first.
        registerPhone("09120000004");
        CoreLorneLixSdk.CoreVAS.coreUnsubscribeUser(host, "user-1");
        UnsubscribeActivity screen = start(UnsubscribeActivity.class, host);
        waitUntil(() -> screen.viewReady);

        // The wrong code is picked as in the register test; the screen must keep the code step and
        // show invalid_sms_code.
        submit(screen, R.id.edtCode, "0000".equals(OtpApi.lastSms("09120000004")) ? "1111" : "0000");
        waitUntil(() -> screen.findViewById(R.id.edtCode) != null);
        assertEquals(screen.getString(R.string.invalid_sms_code), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The real SMS code closes the screen with unsubscribeUser(true).
        submit(screen, R.id.edtCode, OtpApi.lastSms("09120000004"));
        waitUntil(screen::isFinishing);
        assertEquals("[unsubscribeUser[true]]", result(screen, CoreLorneLixSdk.LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE, calls));

        // calls is cleared so only the check's answer is recorded; after unsubscribing, the phone
        // is expected to give status 2.
        calls.clear();
        CoreLorneLixSdk.CoreVAS.coreCheckActiveUser(host, "user-1", recorder(CoreLorneLixActiveUserListener.class, calls));
        waitUntil(() -> !calls.isEmpty());
        assertEquals("[onResult[2]]", calls.toString());
    }

    @Test
    public void anUnsubscribeCodeThatExpiresOffersANewOneAtItsExpiry() throws Exception {
        // A stored register phone lets the unsubscribe screen ask for a code; without one the
        // screen fails as the type-11 test shows.
        host.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).edit()
                .putString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", "09120000006").apply();
        // an answer without the server's date: the device clock counts; the code expires before the resend wait ends
        PaymentApi.on("/sdk/v4/vdd", "unsubscribe", (body, query) -> {
            JsonObject sent = new JsonObject();
            sent.addProperty("transaction_id", "t-expiring");
            // The expiry is 60 s from now, far sooner than the 300 s resend delay.
            sent.addProperty("expiry", System.currentTimeMillis() + 60_000);
            sent.addProperty("resend_delay", 300);
            JsonObject answer = new JsonObject();
            answer.add("result_vdd_unsubscribe", sent);
            return new PaymentApi.Answer(200, answer);
        });
        try {
            CoreLorneLixSdk.CoreVAS.coreUnsubscribeUser(host, "user-1");
            UnsubscribeActivity screen = start(UnsubscribeActivity.class, host);
            waitUntil(() -> screen.viewReady);
            // At 50 s the code is still valid and the resend wait is far from over, so the resend
            // link stays hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
            assertEquals(View.GONE, screen.findViewById(R.id.txtResend).getVisibility());
            // 11 s more brings the clock to 61 s, past the 60 s expiry, and resend must show even
            // though only 61 of the 300 s have passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txtResend).getVisibility());
        } finally {
            OtpApi.register();
        }
    }

    @Test
    public void unsubscribeWithoutStoredPhoneFailsWithType11() throws Exception {
        // This test stores no phone, so the screen is expected to end as soon as it starts.
        CoreLorneLixSdk.CoreVAS.coreUnsubscribeUser(host, "user-1");
        UnsubscribeActivity screen = start(UnsubscribeActivity.class, host);
        // Checked without waiting, because the screen closes while it starts.
        assertTrue(screen.isFinishing());
        assertEquals("[failed[" + screen.getString(R.string.not_set_phone_number) + ", 11]]",
                result(screen, CoreLorneLixSdk.LORNELIX_REQUEST_UNSUBSCRIBE_USER_CODE, calls));
    }

    private RegisterActivity openRegister() {
        // Makes the SDK's register call on the host, then starts RegisterActivity from it with
        // start.
        CoreLorneLixSdk.CoreOTP.coreRegister(host, "user-1");
        return start(RegisterActivity.class, host);
    }

    private RegisterActivity registerPhone(String phone) throws Exception {
        RegisterActivity screen = openRegister();
        submit(screen, R.id.edtMobileNumber, phone);
        // The code is read only after codeSent is set, so the server has already sent one for this
        // phone.
        waitUntil(() -> screen.codeSent);
        submit(screen, R.id.edtCode, OtpApi.lastSms(phone));
        waitUntil(screen::isFinishing);
        return screen;
    }

    /**
     * One button, rlPhoneBtn, submits both the phone step and the code step; submit fills the
     * given field and clicks that button.
     */
    private static void submit(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.rlPhoneBtn).performClick();
    }

}
