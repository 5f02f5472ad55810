package com.bitmovin.playerdemo.callback;

import android.view.View;

/**
 * Receives the section and position of the item whose view was clicked.
 */
public interface ScrollCallback {
    void onScrolled(View view, int section, int position);
}
