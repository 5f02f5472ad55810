package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;

/**
 * Listener for {@link RemoteVideoQualityChangedEvent}s.
 */
public interface OnRemoteVideoQualityChangedListener extends EventListener<RemoteVideoQualityChangedEvent> {

    /**
     * Is called when a {@link RemoteVideoQualityChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onRemoteVideoQualityChanged(RemoteVideoQualityChangedEvent event);
}
