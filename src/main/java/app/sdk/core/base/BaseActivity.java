package app.sdk.core.base;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import ir.lornelix.core.R;

/**
 * Base of the SDK screens. Each screen builds its views in code and calls applyTheme() right
 * after every new content view. Progress and content are the views with the ids progressLayout
 * and llMain of the current content view, when it has them.
 */
public class BaseActivity extends Activity {

    // true once a content view is set up; a screen clears it while it waits for its data
    public boolean loaded;

    public void applyTheme() {
        View back = findViewById(R.id.rlBackBtn);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        loaded = true;
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        setVisibility(R.id.progressLayout, View.VISIBLE);
    }

    public void hideProgress() {
        setVisibility(R.id.progressLayout, View.GONE);
    }

    public void showContent() {
        setVisibility(R.id.llMain, View.VISIBLE);
    }

    private void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(visibility);
    }
}
