package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;

/**
 * Listener for {@link VRViewingDirectionChangedEvent}s.
 */
public interface OnVRViewingDirectionChangedListener extends EventListener<VRViewingDirectionChangedEvent> {

    /**
     * Is called when a {@link VRViewingDirectionChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVRViewingDirectionChanged(VRViewingDirectionChangedEvent event);
}
