package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayEvent;

/**
 * Listener for {@link PlayEvent}s.
 */
public interface OnPlayListener extends EventListener<PlayEvent> {

    /**
     * Is called when a {@link PlayEvent} occurs.
     *
     * @param event the event.
     */
    void onPlay(PlayEvent event);
}
