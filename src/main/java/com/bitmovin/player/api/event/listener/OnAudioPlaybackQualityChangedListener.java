package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;

/**
 * Listener for {@link AudioPlaybackQualityChangedEvent}s.
 */
public interface OnAudioPlaybackQualityChangedListener extends EventListener<AudioPlaybackQualityChangedEvent> {

    /**
     * Is called when a {@link AudioPlaybackQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioPlaybackQualityChanged(AudioPlaybackQualityChangedEvent event);
}
