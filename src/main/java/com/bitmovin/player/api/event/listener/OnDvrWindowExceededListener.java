package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;

/**
 * Listener for {@link DvrWindowExceededEvent}s.
 */
public interface OnDvrWindowExceededListener extends EventListener<DvrWindowExceededEvent> {

    /**
     * Is called when a {@link DvrWindowExceededEvent} occurs.
     *
     * @param event the event.
     */
    void onDvrWindowExceeded(DvrWindowExceededEvent event);
}
