package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;

/**
 * Listener for {@link AudioDownloadQualityChangedEvent}s.
 */
public interface OnAudioDownloadQualityChangedListener extends EventListener<AudioDownloadQualityChangedEvent> {

    /**
     * Is called when a {@link AudioDownloadQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioDownloadQualityChanged(AudioDownloadQualityChangedEvent event);
}
