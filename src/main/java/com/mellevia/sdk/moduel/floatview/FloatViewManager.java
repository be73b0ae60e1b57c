/*
 * Tracks one static floating view and moves it between activity windows by reattaching it to the
 * new decor view.
 */
package com.mellevia.sdk.moduel.floatview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK's floating button over the game. It follows the current activity.
 */
public class FloatViewManager {

    public static View floatView;

    /**
     * False when there is no view or when the view is detached from any parent.
     */
    public static boolean isShowing() {
        return floatView != null && floatView.getParent() != null;
    }

    /**
     * Moves the floating button onto the given activity's window.
     */
    public static void refresh(Activity activity) {
        ((ViewGroup) floatView.getParent()).removeView(floatView);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView);
    }
}
