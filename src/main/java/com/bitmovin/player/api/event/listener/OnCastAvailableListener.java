package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastAvailableEvent;

/**
 * Listener for {@link CastAvailableEvent}s.
 */
public interface OnCastAvailableListener extends EventListener<CastAvailableEvent> {

    /**
     * Is called when a {@link CastAvailableEvent} occurs.
     *
     * @param event the event.
     */
    void onCastAvailable(CastAvailableEvent event);
}
