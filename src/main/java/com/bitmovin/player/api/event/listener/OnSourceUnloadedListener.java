package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;

/**
 * Listener for {@link SourceUnloadedEvent}s.
 */
public interface OnSourceUnloadedListener extends EventListener<SourceUnloadedEvent> {

    /**
     * Is called when a {@link SourceUnloadedEvent} occurs.
     *
     * @param event the event.
     */
    void onSourceUnloaded(SourceUnloadedEvent event);
}
