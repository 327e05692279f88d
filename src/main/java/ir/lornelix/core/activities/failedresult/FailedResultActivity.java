package ir.lornelix.core.activities.failedresult;

import android.os.Bundle;
import android.view.View;

import app.sdk.core.base.BaseActivity;
import sdk.internal.core.layout.ResultLayout;

import ir.lornelix.core.R;

/**
 * The receipt of a direct-debit payment that was not completed (TERMINAL_NAME, TERMINAL_NUMBER,
 * AMOUNT, TRANSACTION_NUMBER extras); OK closes it.
 */
public class FailedResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ResultLayout().createView(this, false));
        applyTheme();
        findViewById(R.id.txtBtnFailed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
