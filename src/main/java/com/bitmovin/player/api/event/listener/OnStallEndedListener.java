package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallEndedEvent;

/**
 * Listener for {@link StallEndedEvent}s.
 */
public interface OnStallEndedListener extends EventListener<StallEndedEvent> {

    /**
     * Is called when a {@link StallEndedEvent} occurs.
     *
     * @param event the event.
     */
    void onStallEnded(StallEndedEvent event);
}
