package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStoppedEvent;

/**
 * Listener for {@link CastStoppedEvent}s.
 */
public interface OnCastStoppedListener extends EventListener<CastStoppedEvent> {

    /**
     * Is called when a {@link CastStoppedEvent} occurs.
     *
     * @param event the event.
     */
    void onCastStopped(CastStoppedEvent event);
}
