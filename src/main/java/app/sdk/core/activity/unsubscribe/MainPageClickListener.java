/*
 * Routes a tap on the outer layout of the unsubscribe screen to that activity's back handling.
 */
package app.sdk.core.activity.unsubscribe;

import android.view.View;

import ir.lornelix.core.activities.unsubscribe.UnsubscribeActivity;

/**
 * A tap outside the screen's sheet acts as back.
 */
public class MainPageClickListener implements View.OnClickListener {

    public final UnsubscribeActivity activity;

    public MainPageClickListener(UnsubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to onBackPressed, so an outside tap does whatever back does on
        // UnsubscribeActivity.
        activity.onBackPressed();
    }
}
