package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;

/**
 * Listener for {@link GetAvailableVideoQualitiesEvent}s.
 */
public interface OnGetAvailableVideoQualitiesListener extends EventListener<GetAvailableVideoQualitiesEvent> {

    /**
     * Is called when a {@link GetAvailableVideoQualitiesEvent} occurs.
     *
     * @param event the event.
     */
    void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event);
}
