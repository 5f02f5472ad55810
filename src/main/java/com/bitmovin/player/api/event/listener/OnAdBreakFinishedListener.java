package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;

/**
 * Listener for {@link AdBreakFinishedEvent}s.
 */
public interface OnAdBreakFinishedListener extends EventListener<AdBreakFinishedEvent> {

    /**
     * Is called when a {@link AdBreakFinishedEvent} occurs.
     *
     * @param event the event.
     */
    void onAdBreakFinished(AdBreakFinishedEvent event);
}
