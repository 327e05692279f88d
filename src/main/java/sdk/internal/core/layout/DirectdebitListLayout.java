/*
 * Builds the screen in code rather than from XML. createView stacks the title, the list and the
 * add button in a bottom panel inside the main RelativeLayout, then adds a hidden progress bar.
 * The panel, text and progress helpers are package-level and are also used by the pay and result
 * layouts. Those screens therefore share the same ids, padding, text size and positions.
 */
package sdk.internal.core.layout;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.util.SdkUtils;
import app.view.ViewUtils;

import ir.lornelix.core.R;

/**
 * The payman list screen: a title, the list of paymans (lstPayman) and the add button
 * (btnVelriRa) in the panel llMain; a progress view (progressLayout) in the middle.
 */
public class DirectdebitListLayout {

    public View createView(Activity activity) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(activity);
        // The panel's height comes from a dimen, so the list gets whatever space the title and
        // button leave inside that height.
        LinearLayout llMain = panel(activity, R.dimen.height_activity_directdebit);

        llMain.addView(text(activity, R.id.txtSelectAccount, activity.getString(R.string.select_account), R.color.text_font));

        ListView lstPayman = new ListView(activity);
        lstPayman.setId(R.id.lstPayman);
        // A height of 0 with weight 1 lets the list fill the panel's leftover height between the
        // title and the button.
        lstPayman.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        llMain.addView(lstPayman);

        TextView btnVelriRa = text(activity, R.id.btnVelriRa, activity.getString(R.string.add_payman), R.color.button_font);
        btnVelriRa.setBackgroundResource(R.drawable.bg_success);
        llMain.addView(btnVelriRa);

        rlMain.addView(llMain);
        // Added after llMain, so in the RelativeLayout it draws above the panel.
        rlMain.addView(progress(activity, View.GONE));
        return rlMain;
    }

    /**
     * The panel (llMain) at the bottom of the screen, of the given height.
     */
    static LinearLayout panel(Activity activity, int heightDimen) {
        LinearLayout llMain = SdkUtils.createLinearContainer(activity, ViewUtils.dimenToPixels(activity, heightDimen));
        llMain.setGravity(Gravity.CENTER_HORIZONTAL);
        // The same p_16 padding on all four sides keeps the title, list and button off the panel's
        // edges.
        int padding = ViewUtils.dimenToPixels(activity, R.dimen.p_16);
        llMain.setPadding(padding, padding, padding, padding);
        return llMain;
    }

    static TextView text(Activity activity, int id, String text, int color) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(SdkUtils.getCompatColor(activity, color));
        // The size is given in pixels to match the value from dimenToPixels; the one-argument
        // setTextSize would read it as sp and scale it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dimenToPixels(activity, R.dimen.t_14));
        int padding = ViewUtils.dimenToPixels(activity, R.dimen.p_8);
        view.setPadding(0, padding, 0, padding);
        // These are LinearLayout params, so the view must go into a LinearLayout such as the
        // panel; full width lets a button background span the panel.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The progress view (progressLayout) in the middle of the screen.
     */
    static View progress(Activity activity, int visibility) {
        ProgressBar progressLayout = new ProgressBar(activity);
        progressLayout.setId(R.id.progressLayout);
        progressLayout.setVisibility(visibility);
        // These are RelativeLayout params with CENTER_IN_PARENT, so the view must go into a
        // RelativeLayout such as rlMain, as this class and DirectdebitPayLayout do.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.setLayoutParams(params);
        return progressLayout;
    }
}
