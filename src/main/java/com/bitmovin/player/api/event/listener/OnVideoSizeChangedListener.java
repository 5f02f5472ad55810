package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;

/**
 * Listener for {@link VideoSizeChangedEvent}s.
 */
public interface OnVideoSizeChangedListener extends EventListener<VideoSizeChangedEvent> {

    /**
     * Is called when a {@link VideoSizeChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVideoSizeChanged(VideoSizeChangedEvent event);
}
