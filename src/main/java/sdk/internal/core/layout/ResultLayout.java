/*
 * Builds both result screens from one method, where the success flag picks the panel height,
 * icons, ids, header text and button background. All values shown come from the activity's intent
 * extras. A missing extra shows an empty value, and a missing or bad amount shows 0.
 */
package sdk.internal.core.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.util.SdkUtils;
import app.view.ViewUtils;

import ir.lornelix.core.R;

/**
 * The receipt of a direct-debit payment (success and failed result screens): the bank icon (or the
 * success/failed icon), a header, the terminal, amount and transaction number from the extras, and
 * the OK button (txtBtnSuccess / txtBtnFailed).
 */
public class ResultLayout {

    public View createView(Activity activity, boolean success) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(activity);
        // The success and failed panels use different heights.
        LinearLayout llMain = DirectdebitListLayout.panel(activity,
                success ? R.dimen.height_activity_success_result : R.dimen.height_activity_failed_result);

        ImageView imgBank = new ImageView(activity);
        imgBank.setId(R.id.imgBank);
        int icon = 0;
        String bankImage = activity.getIntent().getStringExtra("BANK_IMAGE");
        if (bankImage != null && !bankImage.isEmpty())
            icon = SdkUtils.getDrawableId(activity, bankImage);
        // An icon id of 0, from a missing or empty BANK_IMAGE or from getDrawableId, falls back to
        // the success or failed icon.
        imgBank.setImageResource(icon != 0 ? icon : success ? R.drawable.ic_success : R.drawable.ic_failed);
        int size = ViewUtils.dimenToPixels(activity, R.dimen.w_48);
        imgBank.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        llMain.addView(imgBank);

        llMain.addView(DirectdebitListLayout.text(activity, success ? R.id.txtSuccessHeader : R.id.txtFailedHeader,
                activity.getString(success ? R.string.success : R.string.failed), R.color.text_font));
        llMain.addView(row(activity, R.id.txtTerminalName, R.string.terminal_name, "TERMINAL_NAME"));
        llMain.addView(row(activity, R.id.txtTerminalNumber, R.string.terminal_number, "TERMINAL_NUMBER"));
        String amount = "0";
        try {
            // The AMOUNT extra is divided by 10 for the toman label, and integer division drops
            // the remainder: "125005" becomes 12500 before formatNumber. A null or non-numeric
            // extra makes parseLong throw NumberFormatException, which leaves amount as "0".
            amount = SdkUtils.formatNumber(String.valueOf(Long.parseLong(activity.getIntent().getStringExtra("AMOUNT")) / 10));
        } catch (NumberFormatException e) {
        }
        llMain.addView(DirectdebitListLayout.text(activity, R.id.txtAmount,
                activity.getString(R.string.price) + ": " + amount + " " + activity.getString(R.string.toman), R.color.text_font));
        llMain.addView(row(activity, R.id.txtTransaction, R.string.transaction, "TRANSACTION_NUMBER"));

        // The OK button's id differs by result: txtBtnSuccess or txtBtnFailed.
        TextView btnOk = DirectdebitListLayout.text(activity, success ? R.id.txtBtnSuccess : R.id.txtBtnFailed,
                activity.getString(R.string.ok), R.color.button_font);
        btnOk.setBackgroundResource(success ? R.drawable.bg_success : R.drawable.bg_failed);
        llMain.addView(btnOk);

        rlMain.addView(llMain);
        return rlMain;
    }

    private static View row(Activity activity, int id, int label, String extra) {
        String value = activity.getIntent().getStringExtra(extra);
        // A missing extra gives the label followed by an empty value rather than the text "null".
        return DirectdebitListLayout.text(activity, id, activity.getString(label) + ": " + (value == null ? "" : value), R.color.text_font);
    }
}
