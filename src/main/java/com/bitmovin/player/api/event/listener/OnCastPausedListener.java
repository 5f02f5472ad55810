package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPausedEvent;

/**
 * Listener for {@link CastPausedEvent}s.
 */
public interface OnCastPausedListener extends EventListener<CastPausedEvent> {

    /**
     * Is called when a {@link CastPausedEvent} occurs.
     *
     * @param event the event.
     */
    void onCastPaused(CastPausedEvent event);
}
