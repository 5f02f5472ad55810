package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlayingEvent;

/**
 * Listener for {@link CastPlayingEvent}s.
 */
public interface OnCastPlayingListener extends EventListener<CastPlayingEvent> {

    /**
     * Is called when a {@link CastPlayingEvent} occurs.
     *
     * @param event the event.
     */
    void onCastPlaying(CastPlayingEvent event);
}
