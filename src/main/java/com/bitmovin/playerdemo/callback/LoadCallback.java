package com.bitmovin.playerdemo.callback;

import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;

/**
 * Delivers a loaded playback item together with its accompanying string.
 */
public interface LoadCallback {
    void onLoaded(String string, PlaybackItem playbackItem);
}
