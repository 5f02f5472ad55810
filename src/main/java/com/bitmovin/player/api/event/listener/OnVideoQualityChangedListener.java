package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;

/**
 * Listener for {@link VideoQualityChangedEvent}s.
 */
public interface OnVideoQualityChangedListener extends EventListener<VideoQualityChangedEvent> {

    /**
     * Is called when a {@link VideoQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVideoQualityChanged(VideoQualityChangedEvent event);
}
