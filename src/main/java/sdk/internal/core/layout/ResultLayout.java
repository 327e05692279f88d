package sdk.internal.core.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lornelix.core.R;

/**
 * The receipt of a direct-debit payment (success and failed result screens): the bank icon (or the
 * success/failed icon), a header, the terminal, amount and transaction number from the extras, and
 * the OK button (txtBtnSuccess / txtBtnFailed).
 */
public class ResultLayout {

    public View createView(Activity activity, boolean success) {
        RelativeLayout rlMain = DirectdebitListLayout.root(activity);
        LinearLayout llMain = DirectdebitListLayout.panel(activity,
                success ? R.dimen.height_activity_success_result : R.dimen.height_activity_failed_result);

        ImageView imgBank = new ImageView(activity);
        imgBank.setId(R.id.imgBank);
        int icon = 0;
        String bankImage = activity.getIntent().getStringExtra("BANK_IMAGE");
        if (bankImage != null && !bankImage.isEmpty())
            icon = activity.getResources().getIdentifier(bankImage, "drawable", activity.getPackageName());
        imgBank.setImageResource(icon != 0 ? icon : success ? R.drawable.ic_success : R.drawable.ic_failed);
        int size = DirectdebitListLayout.px(activity, R.dimen.w_48);
        imgBank.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        llMain.addView(imgBank);

        llMain.addView(DirectdebitListLayout.text(activity, success ? R.id.txtSuccessHeader : R.id.txtFailedHeader,
                activity.getString(success ? R.string.success : R.string.failed), R.color.text_font));
        llMain.addView(row(activity, R.id.txtTerminalName, R.string.terminal_name, "TERMINAL_NAME"));
        llMain.addView(row(activity, R.id.txtTerminalNumber, R.string.terminal_number, "TERMINAL_NUMBER"));
        llMain.addView(row(activity, R.id.txtAmount, R.string.price, "AMOUNT"));
        llMain.addView(row(activity, R.id.txtTransaction, R.string.transaction, "TRANSACTION_NUMBER"));

        TextView btnOk = DirectdebitListLayout.text(activity, success ? R.id.txtBtnSuccess : R.id.txtBtnFailed,
                activity.getString(R.string.ok), R.color.button_font);
        btnOk.setBackgroundResource(success ? R.drawable.bg_success : R.drawable.bg_failed);
        llMain.addView(btnOk);

        rlMain.addView(llMain);
        return rlMain;
    }

    private static View row(Activity activity, int id, int label, String extra) {
        String value = activity.getIntent().getStringExtra(extra);
        return DirectdebitListLayout.text(activity, id, activity.getString(label) + ": " + (value == null ? "" : value), R.color.text_font);
    }
}
