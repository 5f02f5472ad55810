package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartEvent;

/**
 * Listener for {@link CastStartEvent}s.
 */
public interface OnCastStartListener extends EventListener<CastStartEvent> {

    /**
     * Is called when a {@link CastStartEvent} occurs.
     *
     * @param event the event.
     */
    void onCastStart(CastStartEvent event);
}
