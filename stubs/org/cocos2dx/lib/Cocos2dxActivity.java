/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, a host that can't be rebuilt here). It lays out the
 * frame the engine draws in, creates the edit box, hands the context to the helper and the local storage, and runs
 * the tasks given to runOnGLThread at once (there is no GL thread here).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        new Cocos2dxEditBox(this, mFrameLayout);
    }

    public void runOnGLThread(final Runnable pRunnable) {
        pRunnable.run();
    }
}
