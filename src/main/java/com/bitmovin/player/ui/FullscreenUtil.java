package com.bitmovin.player.ui;

import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

/**
 * Helper class for fullscreen related operations
 */
public class FullscreenUtil {

    /**
     * Returns the system UI visibility flags for the given fullscreen state
     * @param fullScreen    true if going fullscreen, false otherwise
     * @param hideNavigation    only taken into account below KITKAT
     * @return the flags to be passed to {@link View#setSystemUiVisibility(int)}
     */
    public static int getSystemUiVisibilityFlags(boolean fullScreen, boolean hideNavigation) {
        // Leaving fullscreen returns 0, which clears all flags and shows the system bars again.
        int visibility = 0;

        if (fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // Sticky immersive: a swipe shows the bars briefly, and they hide again on their
                // own.
                visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                if (hideNavigation) {
                    visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }

                visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;

                // Below KITKAT, the navigation bar is hidden only on devices lacking a hardware
                // back or home key.
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

                if(!hasBackKey || !hasHomeKey) {
                    visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (hideNavigation) {
                        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                }
            }
        }

        return visibility;
    }
}
