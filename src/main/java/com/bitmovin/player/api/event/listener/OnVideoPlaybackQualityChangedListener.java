package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;

/**
 * Listener for {@link VideoPlaybackQualityChangedEvent}s.
 */
public interface OnVideoPlaybackQualityChangedListener extends EventListener<VideoPlaybackQualityChangedEvent> {

    /**
     * Is called when a {@link VideoPlaybackQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVideoPlaybackQualityChanged(VideoPlaybackQualityChangedEvent event);
}
