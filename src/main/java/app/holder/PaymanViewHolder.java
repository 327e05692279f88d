package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lornelix.core.R;

/**
 * The views of one payman row that QuadeZoAdapter binds: bank icon and name, the pay button with
 * its background (imgActive shows the enabled state), the price limit and the detail button.
 */
public class PaymanViewHolder {

    public final ImageView imgBank;
    public final TextView txtBankName;
    public final View btnPayment;
    public final ImageView imgActive;
    public final TextView txtPriceLimit;
    public final View btnDetail;

    public PaymanViewHolder(View row) {
        imgBank = row.findViewById(R.id.imgBank);
        txtBankName = row.findViewById(R.id.txtBankName);
        btnPayment = row.findViewById(R.id.btnPayment);
        imgActive = row.findViewById(R.id.imgBtnPayment);
        txtPriceLimit = row.findViewById(R.id.txtPriceLimit);
        btnDetail = row.findViewById(R.id.btnDetail);
    }

    public void setBankName(String name) {
        if (txtBankName != null) txtBankName.setText(name);
    }
}
