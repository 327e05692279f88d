package ir.tapsell.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells EventTracker when the app's screens come to the foreground and leave it, and when the app goes to the
 * background: a screen stops and no other screen of the app was resumed since it (none seen yet when registered from a
 * resumed screen). Each resumed screen is added to the session's screen flow.
 */
class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private final EventTracker tracker;
    private Activity resumed;

    ForegroundTracker(EventTracker tracker) {
        this.tracker = tracker;
        tracker.markForegroundTracked();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
        tracker.addScreenFlow(activity.getClass().getSimpleName());
        tracker.onEnterForeground(Utils.currentTime());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.onExitForeground(Utils.currentTime());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (resumed == null || resumed == activity) {
            resumed = null;
            tracker.onStopped(Utils.currentTime());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
