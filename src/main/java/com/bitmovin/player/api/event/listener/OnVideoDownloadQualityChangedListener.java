package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;

/**
 * Listener for {@link VideoDownloadQualityChangedEvent}s.
 */
public interface OnVideoDownloadQualityChangedListener extends EventListener<VideoDownloadQualityChangedEvent> {

    /**
     * Is called when a {@link VideoDownloadQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVideoDownloadQualityChanged(VideoDownloadQualityChangedEvent event);
}
