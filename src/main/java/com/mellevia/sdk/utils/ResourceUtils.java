/*
 * Thin lookups from a resource name and type to an integer id, all within the running app's
 * package.
 */
package com.mellevia.sdk.utils;

import android.content.Context;
import android.view.View;

/**
 * Looks resources up by name in the app's package, so the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * For example, getLayoutId(ctx, "fjd_dialog_realname") looks up layout/fjd_dialog_realname.
     */
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
