package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ReadyEvent;

/**
 * Listener for {@link ReadyEvent}s.
 */
public interface OnReadyListener extends EventListener<ReadyEvent> {

    /**
     * Is called when a {@link ReadyEvent} occurs.
     *
     * @param event the event.
     */
    void onReady(ReadyEvent event);
}
