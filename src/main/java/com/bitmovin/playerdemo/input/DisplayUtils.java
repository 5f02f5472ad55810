package com.bitmovin.playerdemo.input;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of the system bars, in pixels.
 */
public final class DisplayUtils {

    /**
     * Returns the height of the action bar of the context's theme, or 0 if the theme sets none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Returns the height of the status bar, or 0 if the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
