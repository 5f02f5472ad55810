package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdErrorEvent;

/**
 * Listener for {@link AdErrorEvent}s.
 */
public interface OnAdErrorListener extends EventListener<AdErrorEvent> {

    /**
     * Is called when a {@link AdErrorEvent} occurs.
     *
     * @param event the event.
     */
    void onAdError(AdErrorEvent event);
}
