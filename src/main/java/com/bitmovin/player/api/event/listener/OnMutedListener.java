package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MutedEvent;

/**
 * Listener for {@link MutedEvent}s.
 */
public interface OnMutedListener extends EventListener<MutedEvent> {

    /**
     * Is called when a {@link MutedEvent} occurs.
     *
     * @param event the event.
     */
    void onMuted(MutedEvent event);
}
