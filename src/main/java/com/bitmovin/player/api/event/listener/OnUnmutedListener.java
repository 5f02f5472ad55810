package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.UnmutedEvent;

/**
 * Listener for {@link UnmutedEvent}s.
 */
public interface OnUnmutedListener extends EventListener<UnmutedEvent> {

    /**
     * Is called when a {@link UnmutedEvent} occurs.
     *
     * @param event the event.
     */
    void onUnmuted(UnmutedEvent event);
}
