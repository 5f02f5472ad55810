package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.StallStartedEvent;

/**
 * Listener for {@link StallStartedEvent}s.
 */
public interface OnStallStartedListener extends EventListener<StallStartedEvent> {

    /**
     * Is called when a {@link StallStartedEvent} occurs.
     *
     * @param event the event.
     */
    void onStallStarted(StallStartedEvent event);
}
