package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;

/**
 * Listener for {@link AudioQualityChangedEvent}s.
 */
public interface OnAudioQualityChangedListener extends EventListener<AudioQualityChangedEvent> {

    /**
     * Is called when a {@link AudioQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioQualityChanged(AudioQualityChangedEvent event);
}
