package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayingEvent;

/**
 * Listener for {@link PlayingEvent}s.
 */
public interface OnPlayingListener extends EventListener<PlayingEvent> {

    /**
     * Is called when a {@link PlayingEvent} occurs.
     *
     * @param event the event.
     */
    void onPlaying(PlayingEvent event);
}
