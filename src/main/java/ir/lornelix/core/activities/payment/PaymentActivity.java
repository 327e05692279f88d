/*
 * Shows the payment screen from its layout resource, then applies the shared theme after the
 * content view exists.
 */
package ir.lornelix.core.activities.payment;

import android.os.Bundle;

import app.sdk.core.base.BaseActivity;

import ir.lornelix.core.R;

public class PaymentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        applyTheme();
    }

}
