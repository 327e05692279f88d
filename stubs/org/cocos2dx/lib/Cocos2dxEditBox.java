/*
 * Stand-in for the Cocos2d-x engine's edit box (org.cocos2dx.lib). It builds the views the engine puts over its frame:
 * a RelativeLayout at the bottom holding the text field and the button layout (each with RelativeLayout params).
 * sThis and mButtonLayout are the names that tzUtils reads by reflection.
 */
package org.cocos2dx.lib;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Cocos2dxEditBox {

    private static Cocos2dxEditBox sThis = null;

    private EditText mEditText = null;
    private RelativeLayout mButtonLayout = null;

    public Cocos2dxEditBox(Cocos2dxActivity context, FrameLayout layout) {
        sThis = this;
        RelativeLayout myLayout = new RelativeLayout(context);

        mEditText = new EditText(context);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        myLayout.addView(mEditText, editParams);

        mButtonLayout = new RelativeLayout(context);
        mButtonLayout.addView(new Button(context));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        myLayout.addView(mButtonLayout, buttonParams);

        layout.addView(myLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
