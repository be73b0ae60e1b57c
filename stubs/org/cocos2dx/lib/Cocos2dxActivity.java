/** Stand-in for the Cocos engine's activity (engine not available here): plain Activity base for the game's AppActivity. */
package org.cocos2dx.lib;

/**
 * Empty body, unlike the Cocos2d-x activity, which sets up the engine and its GL view.
 */
public class Cocos2dxActivity extends android.app.Activity {
}
