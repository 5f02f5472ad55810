package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;

/**
 * Listener for {@link CastTimeUpdatedEvent}s.
 */
public interface OnCastTimeUpdatedListener extends EventListener<CastTimeUpdatedEvent> {

    /**
     * Is called when a {@link CastTimeUpdatedEvent} occurs.
     *
     * @param event the event.
     */
    void onCastTimeUpdated(CastTimeUpdatedEvent event);
}
