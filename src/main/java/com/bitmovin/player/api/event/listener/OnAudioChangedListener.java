package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioChangedEvent;

/**
 * Listener for {@link AudioChangedEvent}s.
 */
public interface OnAudioChangedListener extends EventListener<AudioChangedEvent> {

    /**
     * Is called when a {@link AudioChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioChanged(AudioChangedEvent event);
}
