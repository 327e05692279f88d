package app.sdk.core.activity.unsubscribe;

import android.os.CountDownTimer;

import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;

/**
 * Runs until the sent code expires; then the code step offers the resend link at once.
 */
public class ExpiryTimer extends CountDownTimer {

    public final UnsubscribeActivity activity;

    public ExpiryTimer(UnsubscribeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        UnsubscribeActivity.setCanResend(activity, true);
        UnsubscribeActivity.refreshView(activity, false);
    }
}
