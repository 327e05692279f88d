/*
 * Builds the waiting screen in code. The main layout holds a sized container, and the container
 * centres a vertical group with a progress bar above its text. BaseActivity finds that group by
 * its progressLayout id to show or hide it.
 */
package app.sdk.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.util.SdkUtils;
import app.view.ViewUtils;

import ir.lornelix.core.R;

/**
 * The waiting view of the SDK screens, shown while a request runs: the screen's sheet with a
 * progress bar and the progress text.
 */
public class LoadingLayout {

    public View build(Context context) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(context);
        // Uses the same height dimension as the sheet in RegisterLayout.
        RelativeLayout rlContainer = SdkUtils.createMainContainer(context, ViewUtils.dimenToPixels(context, R.dimen.height_activity_phone_register));

        LinearLayout llProgress = new LinearLayout(context);
        llProgress.setId(R.id.progressLayout);
        llProgress.setOrientation(LinearLayout.VERTICAL);
        llProgress.setGravity(Gravity.CENTER);
        // Wrap-content and centred in its RelativeLayout parent, so the group sits in the middle
        // of the container at its natural size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        llProgress.setLayoutParams(params);

        llProgress.addView(new ProgressBar(context));
        TextView txtProgress = new TextView(context);
        txtProgress.setId(R.id.txtProgress);
        // Text, colour and size all come from resources, so the screen can be restyled without
        // code changes.
        txtProgress.setText(R.string.progress);
        txtProgress.setTextColor(SdkUtils.getCompatColor(context, R.color.text_font));
        ViewUtils.applyParams(txtProgress, SdkUtils.pixelsToDp(context, R.dimen.progress_text),
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llProgress.addView(txtProgress);

        rlContainer.addView(llProgress);
        rlMain.addView(rlContainer);
        return rlMain;
    }
}
