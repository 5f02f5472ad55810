package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PausedEvent;

/**
 * Listener for {@link PausedEvent}s.
 */
public interface OnPausedListener extends EventListener<PausedEvent> {

    /**
     * Is called when a {@link PausedEvent} occurs.
     *
     * @param event the event.
     */
    void onPaused(PausedEvent event);
}
