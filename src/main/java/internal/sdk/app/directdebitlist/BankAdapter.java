/*
 * An ArrayAdapter that binds the same bank item to two layouts. The closed spinner view and each
 * dropdown row share the bind method and differ only in the layout inflated; a view passed in by
 * the list is reused instead of inflating a new one.
 */
package internal.sdk.app.directdebitlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.util.SdkUtils;

import ir.lornelix.core.R;
import ir.lornelix.core.publicmodel.CoreBankModel;

import java.util.List;

/**
 * The banks of the add-payman spinner: each shows the bank's icon (the drawable its image names)
 * and title; view_bank is the chosen bank, item_bank a row of the open list.
 */
public class BankAdapter extends ArrayAdapter<CoreBankModel> {

    public BankAdapter(Context context, int resource, List<CoreBankModel> banks) {
        super(context, resource, banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.view_bank);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.item_bank);
    }

    private View bind(int position, View v, ViewGroup parent, int layout) {
        // A view is inflated only when none is passed in; a passed-in view must already contain
        // txtBankName and imgBank.
        if (v == null) v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        CoreBankModel bank = getItem(position);
        // A null item leaves the view's previous text and icon untouched.
        if (bank != null) {
            ((TextView) v.findViewById(R.id.txtBankName)).setText(bank.getTitle());
            // Without an image name, the icon keeps whatever the layout or a reused view already
            // showed; otherwise the name is resolved to a drawable resource id.
            if (bank.getImage() != null)
                ((ImageView) v.findViewById(R.id.imgBank)).setImageResource(SdkUtils.getDrawableId(getContext(), bank.getImage()));
        }
        return v;
    }
}
