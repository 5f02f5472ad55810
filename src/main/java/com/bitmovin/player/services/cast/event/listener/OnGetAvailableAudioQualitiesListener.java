package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;

/**
 * Listener for {@link GetAvailableAudioQualitiesEvent}s.
 */
public interface OnGetAvailableAudioQualitiesListener extends EventListener<GetAvailableAudioQualitiesEvent> {

    /**
     * Is called when a {@link GetAvailableAudioQualitiesEvent} occurs.
     *
     * @param event the event.
     */
    void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event);
}
