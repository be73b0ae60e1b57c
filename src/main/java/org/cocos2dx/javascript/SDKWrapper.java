/*
 * A lazily created singleton that calls into the game's JavaScript through the Cocos bridge. Each
 * call does nothing in JS when window.SDKWrapper is undefined.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Hands the SDK's results to the game's JS.
 */
public class SDKWrapper {

    private static SDKWrapper instance;

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void isPaySuccess(boolean success) {
        Cocos2dxJavascriptJavaBridge.evalString("window.SDKWrapper && SDKWrapper.isPaySuccess(" + success + ")");
    }

    public void sendToken(String token) {
        // The token is inserted between double quotes into the JavaScript text.
        Cocos2dxJavascriptJavaBridge.evalString("window.SDKWrapper && SDKWrapper.sendToken(\"" + token + "\")");
    }
}
