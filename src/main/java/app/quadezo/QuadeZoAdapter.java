/*
 * Turns a list of PaymanModel entries into list rows that are built entirely in code, with no
 * layout inflation. getView builds a row's view tree only when no recycled view is offered, wraps
 * it in a PaymanViewHolder and stores that as the row's tag. A recycled row reads the holder back
 * and runs only the binding step. Binding fills the bank name, logo, amount and enabled state, and
 * sends detail and pay clicks to the shared listener with the row position.
 */
package app.quadezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.holder.PaymanViewHolder;
import app.result.PaymanModel;
import app.sdk.util.SdkUtils;
import app.view.ViewUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;

import java.util.List;

public class QuadeZoAdapter extends ArrayAdapter<PaymanModel> {

    /**
     * Set by the owner after construction and may stay null. Both click lambdas read this field
     * when the click happens, not at bind time, so a listener set later still receives clicks from
     * rows that are already bound.
     */
    public ItemClickListener listener;


    public QuadeZoAdapter(Context context, int resource, List<PaymanModel> objects) {
        super(context, resource, objects);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PaymanViewHolder holder;

        final PaymanModel model = getItem(position);

        // Only a null convertView builds a new tree. A recycled view must have been built here,
        // because its tag is cast to PaymanViewHolder without a check.
        if (convertView == null) {
            // The children form a right-to-left chain of RelativeLayout rules: imgBank at the
            // right edge, txtBankName left of it, the payment container left of the name,
            // txtPriceLimitLabel right of txtPriceLimit, txtPriceLimit right of btnDetail, and
            // btnDetail at the left edge. Changing any of these ids breaks the neighbour that
            // points at it.
            RelativeLayout row = new RelativeLayout(parent.getContext());
            int cellPadding = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8);
            convertView = row;
            row.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);


            ImageView imgBank = new ImageView(parent.getContext());
            // A default logo that binding replaces only when the bank has an image name.
            imgBank.setImageResource(R.drawable.parsian);
            imgBank.setId(R.id.imgBank);
            RelativeLayout.LayoutParams imgBankParams = new RelativeLayout.LayoutParams(ViewUtils.dimenToPixels(parent.getContext(), R.dimen.w_24), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.h_24));
            ViewUtils.setParentAlignment(imgBankParams, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT, imgBank, imgBankParams);
            row.addView(imgBank);

            TextView txtBankName = new TextView(parent.getContext());
            // setTextSize without a unit reads the value as scaled pixels, so the converted dimen
            // is taken as sp.
            txtBankName.setTextSize(SdkUtils.pixelsToDp(parent.getContext(), R.dimen.t_13));
            txtBankName.setId(R.id.txtBankName);
            RelativeLayout.LayoutParams txtBankNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtBankNameParams.rightMargin = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.m_8);
            txtBankNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txtBankNameParams.addRule(RelativeLayout.LEFT_OF, R.id.imgBank);
            txtBankName.setLayoutParams(txtBankNameParams);
            row.addView(txtBankName);

            RelativeLayout rlBtnPayment = new RelativeLayout(parent.getContext());


            RelativeLayout.LayoutParams rlBtnPaymentParams = ViewUtils.relativeParams(rlBtnPayment, R.id.btnPayment, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlBtnPaymentParams.leftMargin = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.m_8);
            rlBtnPaymentParams.rightMargin = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.m_8);
            // The container is anchored on both sides, so it spans the whole gap between the price
            // label and the bank name. The label is added later, which is fine because
            // RelativeLayout resolves rules when it measures, not when a child is added.
            rlBtnPaymentParams.addRule(RelativeLayout.LEFT_OF, R.id.txtBankName);
            rlBtnPaymentParams.addRule(RelativeLayout.RIGHT_OF, R.id.txtPriceLimitLabel);
            rlBtnPayment.setLayoutParams(rlBtnPaymentParams);

            ImageView imgBtnPayment = new ImageView(parent.getContext());
            imgBtnPayment.setId(R.id.imgBtnPayment);
            imgBtnPayment.setScaleType(ImageView.ScaleType.FIT_XY);

            imgBtnPayment.setImageResource(R.drawable.bg_success);

            RelativeLayout.LayoutParams imgBtnPaymentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dimenToPixels(parent.getContext(), R.dimen.h_0));
            // The background image is aligned to all four edges of llVelriRa and scaled with
            // FIT_XY, so it stretches to the button's size whatever the text length.
            imgBtnPaymentParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.llVelriRa);
            imgBtnPaymentParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.llVelriRa);
            imgBtnPaymentParams.addRule(RelativeLayout.ALIGN_TOP, R.id.llVelriRa);
            imgBtnPaymentParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.llVelriRa);

            LinearLayout llPay = ViewUtils.createButtonLayout(imgBtnPayment, imgBtnPaymentParams, rlBtnPayment, imgBtnPayment, parent.getContext());
            llPay.setPadding(ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_6), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_6));
            // This id must stay R.id.llVelriRa, because the background's ALIGN rules above point
            // at it.
            llPay.setId(R.id.llVelriRa);
            llPay.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams llPayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the text group inside the container; the stretched background then follows
            // the group's bounds.
            llPayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            llPay.setLayoutParams(llPayParams);

            TextView txtPayPayman = new TextView(parent.getContext());
            txtPayPayman.setId(R.id.txtPayPayman);
            txtPayPayman.setText(R.string.payment);
            txtPayPayman.setTextColor(SdkUtils.getCompatColor(parent.getContext(), R.color.button_font));
            ViewUtils.applyParams(txtPayPayman, SdkUtils.pixelsToDp(parent.getContext(), R.dimen.t_12), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llPay.addView(txtPayPayman);
            rlBtnPayment.addView(llPay);

            row.addView(rlBtnPayment);

            TextView txtPriceLimitLabel = new TextView(parent.getContext());
            txtPriceLimitLabel.setTextSize(SdkUtils.pixelsToDp(parent.getContext(), R.dimen.t_13));
            txtPriceLimitLabel.setId(R.id.txtPriceLimitLabel);
            txtPriceLimitLabel.setText(R.string.price_limit);
            RelativeLayout.LayoutParams txtPriceLimitLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtPriceLimitLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Places the label just right of the amount, which in turn sits right of the detail
            // button.
            txtPriceLimitLabelParams.addRule(RelativeLayout.RIGHT_OF, R.id.txtPriceLimit);

            txtPriceLimitLabelParams.rightMargin = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.m_8);
            txtPriceLimitLabel.setLayoutParams(txtPriceLimitLabelParams);


            row.addView(txtPriceLimitLabel);

            TextView txtPriceLimit = new TextView(parent.getContext());
            txtPriceLimit.setTextSize(SdkUtils.pixelsToDp(parent.getContext(), R.dimen.t_13));
            txtPriceLimit.setId(R.id.txtPriceLimit);

            RelativeLayout.LayoutParams txtPriceLimitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            txtPriceLimitParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txtPriceLimitParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnDetail);

            txtPriceLimitParams.rightMargin = ViewUtils.dimenToPixels(parent.getContext(), R.dimen.m_8);
            txtPriceLimit.setLayoutParams(txtPriceLimitParams);

            row.addView(txtPriceLimit);


            RelativeLayout rlBtnDetail = new RelativeLayout(parent.getContext());

            // This id is the anchor for the amount's RIGHT_OF rule, so it must stay
            // R.id.btnDetail.
            rlBtnDetail.setId(R.id.btnDetail);
            // The padding makes the clickable area larger than the small arrow icon.
            rlBtnDetail.setPadding(ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.p_8));
            RelativeLayout.LayoutParams rlBtnDetailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlBtnDetailParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rlBtnDetailParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlBtnDetail.setLayoutParams(rlBtnDetailParams);

            ImageView imgDown = new ImageView(parent.getContext());
            imgDown.setImageResource(R.drawable.ic_down);

            imgDown.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtils.dimenToPixels(parent.getContext(), R.dimen.w_16), ViewUtils.dimenToPixels(parent.getContext(), R.dimen.h_16)));
            rlBtnDetail.addView(imgDown);


            row.addView(rlBtnDetail);

            // The holder is created only after every child is added, and it is kept as the tag so
            // recycled rows skip the whole build.
            holder = new PaymanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PaymanViewHolder) convertView.getTag();
        }

        // When getItem returns null nothing is bound, so a recycled row keeps the text, listeners
        // and background set by its last item.
        if (model != null) {
            // model.bank is dereferenced without a check, so every non-null model must carry a
            // bank.
            holder.setBankName(model.bank.getTitle());
            String image = model.bank.getImage();
            if (image != null && holder.imgBank != null) {
                holder.imgBank.setImageResource(SdkUtils.getDrawableId(holder.imgBank.getContext().getApplicationContext(), image));
            }

            boolean isEnable = model.enabled;

            // A disabled button still gets the pay listener below, but Android does not deliver
            // touch clicks to disabled views.
            if (holder.btnPayment != null) holder.btnPayment.setEnabled(isEnable);
            if (holder.imgActive != null) {
                // A curved size of zero or more draws the state as a rounded rectangle in one of
                // two fixed colours; a negative size uses the bg_success or bg_disable drawables
                // instead. A size of 0 still takes this branch and gives square corners, and a
                // size of 4 becomes dpToPx(4) pixels of radius.
                if (CoreHillaSdkConfig.getCurvedSize(holder.imgActive.getContext()) >= 0) {
                    int round = CoreHillaSdkConfig.getCurvedSize(holder.imgActive.getContext());
                    int cornerRadius = SdkUtils.dpToPx(holder.imgActive.getContext(), round);
                    int colorInActive = Color.parseColor("#707070");
                    int colorActive = Color.parseColor("#18900C");
                    GradientDrawable disabledShape = new GradientDrawable();
                    disabledShape.setColor(colorInActive);
                    disabledShape.setCornerRadius(cornerRadius);

                    GradientDrawable enabledShape = new GradientDrawable();
                    enabledShape.setColor(colorActive);

                    enabledShape.setCornerRadius(cornerRadius);

                    if (isEnable) {
                        holder.imgActive.setImageDrawable(enabledShape);
                    } else {
                        holder.imgActive.setImageDrawable(disabledShape);
                    }
                } else {
                    holder.imgActive.setImageResource(isEnable ? R.drawable.bg_success : R.drawable.bg_disable);
                }

            }

            // If formatting returns null, the amount view keeps its previous text, which on a
            // recycled row belongs to another item.
            String amount = SdkUtils.formatNumber(model.amount);
            if (amount != null && holder.txtPriceLimit != null) holder.txtPriceLimit.setText(amount);

            // The lambdas capture this call's position and are replaced on each bind, so a
            // recycled row reports its current position rather than the one it was first built
            // for.
            View.OnClickListener detailListener = v1 -> {
                if (listener != null) listener.onMoreClick(position);
            };
            if (holder.btnDetail != null) holder.btnDetail.setOnClickListener(detailListener);

            View.OnClickListener payListener = v2 -> {
                if (listener != null) listener.onPayClick(position);
            };
            if (holder.btnPayment != null) holder.btnPayment.setOnClickListener(payListener);

            // Odd rows use the configured background (or the default one), even rows stay transparent.
            convertView.setBackgroundResource(position % 2 != 0
                    ? CoreHillaSdkConfig.getImgMain2(getContext()) > 0 ? CoreHillaSdkConfig.getImgMain2(getContext())
                    : R.color._bg_item_payman1 : R.color.transparent);
        }
        return convertView;
    }

    /**
     * Callbacks receive only the adapter position; the model has to be looked up again from that
     * position.
     */
    public interface ItemClickListener {

        void onMoreClick(int position);

        void onPayClick(int position);
    }
}
