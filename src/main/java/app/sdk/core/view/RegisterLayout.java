/*
 * Builds the OTP screen in code. A padded vertical sheet inside the main layout stacks the logo,
 * the app name, a phone block holding both number fields, the resend row and the button. Each part
 * a screen touches has a fixed id, so activities and timers find it with findViewById. Two helpers
 * make the text views and numeric fields with shared styling.
 */
package app.sdk.core.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.util.SdkUtils;
import app.view.ViewUtils;

import ir.lornelix.core.R;

/**
 * The OTP view of the register and unsubscribe screens: app logo and name, the phone field and the
 * code field, the resend countdown and link, and the button. The screens show and hide its parts.
 */
public class RegisterLayout {

    public View build(Context context) {
        RelativeLayout rlMain = SdkUtils.createMainLayout(context);
        LinearLayout llMain = SdkUtils.createLinearContainer(context, ViewUtils.dimenToPixels(context, R.dimen.height_activity_phone_register));
        llMain.setGravity(Gravity.CENTER_HORIZONTAL);
        // taps on the sheet stay on it; rlMainPage gets only those outside
        llMain.setClickable(true);
        int p16 = ViewUtils.dimenToPixels(context, R.dimen.p_16);
        llMain.setPadding(p16, p16, p16, p16);

        ImageView imgAppLogo = new ImageView(context);
        imgAppLogo.setId(R.id.imgAppLogo);
        imgAppLogo.setImageResource(R.drawable.ic_certificate);
        imgAppLogo.setLayoutParams(new LinearLayout.LayoutParams(
                ViewUtils.dimenToPixels(context, R.dimen.w_48), ViewUtils.dimenToPixels(context, R.dimen.h_48)));
        llMain.addView(imgAppLogo);
        // Passes 0 as the text, so the name stays empty until a screen sets it.
        llMain.addView(text(context, R.id.txtAppName, 0, R.dimen.t_14, R.color.text_font));

        // A LinearLayout despite its rl prefix. Hiding it hides the prompt and both fields
        // together.
        LinearLayout rlPhone = new LinearLayout(context);
        rlPhone.setId(R.id.rlPhone);
        rlPhone.setOrientation(LinearLayout.VERTICAL);
        rlPhone.setGravity(Gravity.CENTER_HORIZONTAL);
        rlPhone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rlPhone.addView(text(context, R.id.txtPhone, R.string.add_phone, R.dimen.t_16, R.color.price_font));
        // The phone field accepts at most 11 characters.
        rlPhone.addView(field(context, R.id.edtMobileNumber, 11));
        // The code field accepts at most 4 characters.
        rlPhone.addView(field(context, R.id.edtCode, 4));
        llMain.addView(rlPhone);

        LinearLayout llResendCode = new LinearLayout(context);
        llResendCode.setId(R.id.llResendCode);
        llResendCode.setGravity(Gravity.CENTER);
        // The timer and the resend link both start hidden. ResendTimer writes mm:ss into txtTimer,
        // for example 90500 ms left gives 90 s and shows 01:30. When it finishes, it hides
        // txtTimer and shows txtResend.
        TextView txtTimer = text(context, R.id.txtTimer, 0, R.dimen.t_14, R.color.progress);
        txtTimer.setVisibility(View.GONE);
        llResendCode.addView(txtTimer);
        TextView txtResend = text(context, R.id.txtResend, R.string.resend_code, R.dimen.t_14, R.color.main);
        txtResend.setVisibility(View.GONE);
        llResendCode.addView(txtResend);
        llMain.addView(llResendCode);

        RelativeLayout rlPhoneBtn = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlPhoneBtnParams = ViewUtils.relativeParams(rlPhoneBtn, R.id.rlPhoneBtn,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // llMain is a LinearLayout, so the RelativeLayout params are converted. Width, height and
        // margins carry over; relative rules do not.
        rlPhoneBtn.setLayoutParams(new LinearLayout.LayoutParams(rlPhoneBtnParams));
        rlPhoneBtn.setBackgroundResource(R.drawable.bg_success);
        rlPhoneBtn.setGravity(Gravity.CENTER);
        rlPhoneBtn.addView(text(context, R.id.txtBtnPhone, R.string.next_step, R.dimen.t_19, R.color.button_font));
        llMain.addView(rlPhoneBtn);

        rlMain.addView(llMain);
        return rlMain;
    }

    /**
     * Makes a padded text view in the given colour. A textId of 0 skips setText, since 0 is never
     * a valid resource id.
     */
    private static TextView text(Context context, int id, int textId, int sizeId, int colorId) {
        TextView textView = new TextView(context);
        textView.setId(id);
        if (textId != 0) textView.setText(textId);
        textView.setTextColor(SdkUtils.getCompatColor(context, colorId));
        int p4 = ViewUtils.dimenToPixels(context, R.dimen.p_4);
        textView.setPadding(p4, p4, p4, p4);
        ViewUtils.applyParams(textView, SdkUtils.pixelsToDp(context, sizeId),
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    /**
     * Makes a centred, single-line numeric field of fixed height. The LengthFilter drops
     * characters past length, so pasting 12 digits into the 11-character phone field keeps the
     * first 11.
     */
    private static EditText field(Context context, int id, int length) {
        EditText editText = new EditText(context);
        editText.setId(id);
        editText.setBackgroundResource(R.drawable.bg_edit_text);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dimenToPixels(context, R.dimen.h_42)));
        return editText;
    }
}
