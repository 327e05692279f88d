package app.sdk.core.internal.register;

import android.os.CountDownTimer;

import ir.lornelix.core.activities.register.RegisterActivity;

/**
 * Runs until the sent code expires; then the screen goes back to the phone step.
 */
public class ExpiryTimer extends CountDownTimer {

    public final RegisterActivity activity;

    public ExpiryTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        RegisterActivity.returnToPhoneStep(activity);
    }
}
