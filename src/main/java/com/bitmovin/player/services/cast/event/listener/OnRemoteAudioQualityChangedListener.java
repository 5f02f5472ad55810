package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;

/**
 * Listener for {@link RemoteAudioQualityChangedEvent}s.
 */
public interface OnRemoteAudioQualityChangedListener extends EventListener<RemoteAudioQualityChangedEvent> {

    /**
     * Is called when a {@link RemoteAudioQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event);
}
