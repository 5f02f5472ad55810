package com.bitmovin.playerdemo.callback;

import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;

/**
 * Delivers a chosen playback item together with the title of its section.
 */
public interface LoadCallback {
    void onLoaded(String title, PlaybackItem playbackItem);
}
