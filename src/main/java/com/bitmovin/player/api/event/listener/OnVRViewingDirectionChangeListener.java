package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;

/**
 * Listener for {@link VRViewingDirectionChangeEvent}s.
 */
public interface OnVRViewingDirectionChangeListener extends EventListener<VRViewingDirectionChangeEvent> {

    /**
     * Is called when a {@link VRViewingDirectionChangeEvent} occurs.
     *
     * @param event the event.
     */
    void onVRViewingDirectionChange(VRViewingDirectionChangeEvent event);
}
