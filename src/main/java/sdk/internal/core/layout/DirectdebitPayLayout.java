package sdk.internal.core.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;

/**
 * The direct-debit pay screen: a progress view (progressLayout) while the payment is made, and the
 * panel (llMain) shown once the answer comes.
 */
public class DirectdebitPayLayout {

    public View createView(Activity activity) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(activity);
        LinearLayout llMain = DirectdebitListLayout.panel(activity, R.dimen.height_activity_directdebit);
        llMain.setVisibility(View.GONE);
        rlMain.addView(llMain);
        rlMain.addView(DirectdebitListLayout.progress(activity, View.VISIBLE));
        return rlMain;
    }
}
