package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioAddedEvent;

/**
 * Listener for {@link AudioAddedEvent}s.
 */
public interface OnAudioAddedListener extends EventListener<AudioAddedEvent> {

    /**
     * Is called when a {@link AudioAddedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioAdded(AudioAddedEvent event);
}
