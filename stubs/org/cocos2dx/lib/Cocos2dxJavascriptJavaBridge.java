/** Stand-in for the Cocos JS/Java bridge (no JS engine here): logs the script the engine would run. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Only logs and returns 0, while Cocos2d-x runs the script in its JS engine.
     */
    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
