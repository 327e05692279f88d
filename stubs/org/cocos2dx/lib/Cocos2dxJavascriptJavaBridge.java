/*
 * Stand-in for the Cocos2d-x engine's script bridge (org.cocos2dx.lib). There is no script engine here: evalString
 * records the script it is given (readable through evaluated()) and prints it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> sScripts = new ArrayList<String>();

    public static int evalString(String value) {
        synchronized (sScripts) {
            sScripts.add(value);
        }
        System.out.println("evalString: " + value);
        return 0;
    }

    /** The scripts received so far, oldest first. */
    public static List<String> evaluated() {
        synchronized (sScripts) {
            return new ArrayList<String>(sScripts);
        }
    }
}
