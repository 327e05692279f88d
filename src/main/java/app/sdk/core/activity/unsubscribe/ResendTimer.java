package app.sdk.core.activity.unsubscribe;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;

import java.util.Locale;

/**
 * Counts down the wait before a new code may be asked for on the code step, then offers the
 * resend link. The views are looked up on each tick, since the step may be rebuilt meanwhile.
 */
public class ResendTimer extends CountDownTimer {

    public final UnsubscribeActivity activity;

    public ResendTimer(UnsubscribeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView txtTimer = activity.findViewById(R.id.txtTimer);
        long seconds = millisUntilFinished / 1000;
        if (txtTimer != null) txtTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        if (UnsubscribeActivity.setCanResend(activity, true)) {
            if (activity.findViewById(R.id.txtTimer) != null) activity.findViewById(R.id.txtTimer).setVisibility(View.GONE);
            if (activity.findViewById(R.id.txtResend) != null) activity.findViewById(R.id.txtResend).setVisibility(View.VISIBLE);
        }
    }
}
