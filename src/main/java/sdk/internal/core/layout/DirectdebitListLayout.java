package sdk.internal.core.layout;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lornelix.core.R;

/**
 * The payman list screen: a title, the list of paymans (lstPayman) and the add button
 * (btnVelriRa) in the panel llMain; a progress view (progressLayout) in the middle.
 */
public class DirectdebitListLayout {

    public View createView(Activity activity) {
        RelativeLayout rlMain = root(activity);
        LinearLayout llMain = panel(activity, R.dimen.height_activity_directdebit);

        llMain.addView(text(activity, R.id.txtSelectAccount, activity.getString(R.string.select_account), R.color.text_font));

        ListView lstPayman = new ListView(activity);
        lstPayman.setId(R.id.lstPayman);
        lstPayman.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        llMain.addView(lstPayman);

        TextView btnVelriRa = text(activity, R.id.btnVelriRa, activity.getString(R.string.add_payman), R.color.button_font);
        btnVelriRa.setBackgroundResource(R.drawable.bg_success);
        llMain.addView(btnVelriRa);

        rlMain.addView(llMain);
        rlMain.addView(progress(activity, View.GONE));
        return rlMain;
    }

    static RelativeLayout root(Activity activity) {
        RelativeLayout rlMain = new RelativeLayout(activity);
        rlMain.setId(R.id.rlMainPage);
        rlMain.setBackgroundColor(Color.TRANSPARENT);
        return rlMain;
    }

    /**
     * The panel (llMain) at the bottom of the screen, of the given height.
     */
    static LinearLayout panel(Activity activity, int heightDimen) {
        LinearLayout llMain = new LinearLayout(activity);
        llMain.setId(R.id.llMain);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setGravity(Gravity.CENTER_HORIZONTAL);
        llMain.setBackgroundResource(R.drawable.bg_main);
        int padding = px(activity, R.dimen.p_16);
        llMain.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(activity, heightDimen));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llMain.setLayoutParams(params);
        return llMain;
    }

    static TextView text(Activity activity, int id, String text, int color) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(activity.getResources().getColor(color, activity.getTheme()));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(activity, R.dimen.t_14));
        int padding = px(activity, R.dimen.p_8);
        view.setPadding(0, padding, 0, padding);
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.setLayoutParams(params);
        return progressLayout;
    }

    static int px(Activity activity, int dimen) {
        return activity.getResources().getDimensionPixelSize(dimen);
    }
}
