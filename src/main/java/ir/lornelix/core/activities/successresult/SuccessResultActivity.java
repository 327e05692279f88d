package ir.lornelix.core.activities.successresult;

import android.os.Bundle;
import android.view.View;

import app.sdk.core.base.BaseActivity;
import sdk.internal.core.layout.ResultLayout;

import ir.lornelix.core.R;

/**
 * The receipt of a completed direct-debit payment (TERMINAL_NAME, TERMINAL_NUMBER, BANK_IMAGE,
 * AMOUNT, TRANSACTION_NUMBER extras); OK closes it.
 */
public class SuccessResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ResultLayout().createView(this, true));
        applyTheme();
        findViewById(R.id.txtBtnSuccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
