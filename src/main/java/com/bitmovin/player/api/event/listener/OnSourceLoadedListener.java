package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;

/**
 * Listener for {@link SourceLoadedEvent}s.
 */
public interface OnSourceLoadedListener extends EventListener<SourceLoadedEvent> {

    /**
     * Is called when a {@link SourceLoadedEvent} occurs.
     *
     * @param event the event.
     */
    void onSourceLoaded(SourceLoadedEvent event);
}
