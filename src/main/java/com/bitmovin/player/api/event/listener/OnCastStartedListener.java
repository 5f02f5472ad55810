package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartedEvent;

/**
 * Listener for {@link CastStartedEvent}s.
 */
public interface OnCastStartedListener extends EventListener<CastStartedEvent> {

    /**
     * Is called when a {@link CastStartedEvent} occurs.
     *
     * @param event the event.
     */
    void onCastStarted(CastStartedEvent event);
}
