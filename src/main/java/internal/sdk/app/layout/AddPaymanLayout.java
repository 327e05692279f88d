package internal.sdk.app.layout;

import android.app.Activity;
import android.view.View;

import ir.lornelix.core.R;

/**
 * The add-payman form (layout activity_add_payman): title, bank spinner, price, service info and
 * the add button.
 */
public class AddPaymanLayout {

    public View build(Activity activity) {
        return activity.getLayoutInflater().inflate(R.layout.activity_add_payman, null);
    }
}
