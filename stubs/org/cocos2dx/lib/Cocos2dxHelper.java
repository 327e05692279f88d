/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the writable path is the app's files folder.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getWritablePath() {
        return sContext.getFilesDir().getAbsolutePath();
    }
}
