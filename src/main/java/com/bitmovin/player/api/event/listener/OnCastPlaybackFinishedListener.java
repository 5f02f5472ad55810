package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;

/**
 * Listener for {@link CastPlaybackFinishedEvent}s.
 */
public interface OnCastPlaybackFinishedListener extends EventListener<CastPlaybackFinishedEvent> {

    /**
     * Is called when a {@link CastPlaybackFinishedEvent} occurs.
     *
     * @param event the event.
     */
    void onCastPlaybackFinished(CastPlaybackFinishedEvent event);
}
