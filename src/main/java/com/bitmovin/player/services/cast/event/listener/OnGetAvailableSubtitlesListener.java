package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;

/**
 * Listener for {@link GetAvailableSubtitlesEvent}s.
 */
public interface OnGetAvailableSubtitlesListener extends EventListener<GetAvailableSubtitlesEvent> {

    /**
     * Is called when a {@link GetAvailableSubtitlesEvent} occurs.
     *
     * @param event the event.
     */
    void onGetAvailableSubtitles(GetAvailableSubtitlesEvent event);
}
