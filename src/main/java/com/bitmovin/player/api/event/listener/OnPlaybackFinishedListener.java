package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;

/**
 * Listener for {@link PlaybackFinishedEvent}s.
 */
public interface OnPlaybackFinishedListener extends EventListener<PlaybackFinishedEvent> {

    /**
     * Is called when a {@link PlaybackFinishedEvent} occurs.
     *
     * @param event the event.
     */
    void onPlaybackFinished(PlaybackFinishedEvent event);
}
