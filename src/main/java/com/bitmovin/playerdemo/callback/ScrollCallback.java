package com.bitmovin.playerdemo.callback;

import android.view.View;

/**
 * Receives the new scroll offsets of the view that scrolled.
 */
public interface ScrollCallback {
    void onScrolled(View parent, int scrollX, int scrollY);
}
