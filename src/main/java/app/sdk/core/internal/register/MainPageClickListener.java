package app.sdk.core.internal.register;

import android.view.View;

import ir.lornelix.core.activities.register.RegisterActivity;

/**
 * A tap outside the screen's sheet acts as back.
 */
public class MainPageClickListener implements View.OnClickListener {

    public final RegisterActivity activity;

    public MainPageClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
