package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekedEvent;

/**
 * Listener for {@link SeekedEvent}s.
 */
public interface OnSeekedListener extends EventListener<SeekedEvent> {

    /**
     * Is called when a {@link SeekedEvent} occurs.
     *
     * @param event the event.
     */
    void onSeeked(SeekedEvent event);
}
