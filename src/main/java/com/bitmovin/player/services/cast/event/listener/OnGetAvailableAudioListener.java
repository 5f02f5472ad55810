package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;

/**
 * Listener for {@link GetAvailableAudioEvent}s.
 */
public interface OnGetAvailableAudioListener extends EventListener<GetAvailableAudioEvent> {

    /**
     * Is called when a {@link GetAvailableAudioEvent} occurs.
     *
     * @param event the event.
     */
    void onGetAvailableAudio(GetAvailableAudioEvent event);
}
