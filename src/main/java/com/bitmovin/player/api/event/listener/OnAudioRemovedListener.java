package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioRemovedEvent;

/**
 * Listener for {@link AudioRemovedEvent}s.
 */
public interface OnAudioRemovedListener extends EventListener<AudioRemovedEvent> {

    /**
     * Is called when a {@link AudioRemovedEvent} occurs.
     *
     * @param event the event.
     */
    void onAudioRemoved(AudioRemovedEvent event);
}
