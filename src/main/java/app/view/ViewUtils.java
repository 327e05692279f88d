package app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Helpers for the SDK screens that build their views in code.
 */
public final class ViewUtils {

    /** A dimension resource in pixels. */
    public static int dimenToPixels(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /** Adds two rules to params and sets them on view. */
    public static void setParentAlignment(RelativeLayout.LayoutParams params, int rule1, int rule2, View view, ViewGroup.LayoutParams viewParams) {
        params.addRule(rule1);
        params.addRule(rule2);
        view.setLayoutParams(viewParams);
    }

    /** Gives view the id and returns new params of the given size, for the caller to complete. */
    public static RelativeLayout.LayoutParams relativeParams(View view, int id, int width, int height) {
        view.setId(id);
        return new RelativeLayout.LayoutParams(width, height);
    }

    /** Sets the text size and linear params of the given size on textView. */
    public static void applyParams(TextView textView, int textSize, int width, int height) {
        textView.setTextSize(textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /** Sets the text size and returns linear params of the given size, for the caller to complete. */
    public static LinearLayout.LayoutParams linearParams(TextView textView, int textSize, int width, int height) {
        textView.setTextSize(textSize);
        return new LinearLayout.LayoutParams(width, height);
    }

    /** Sets params on view, adds child to parent and returns a new horizontal row for the button's content. */
    public static LinearLayout createButtonLayout(View view, ViewGroup.LayoutParams params, ViewGroup parent, View child, Context context) {
        view.setLayoutParams(params);
        parent.addView(child);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }
}
