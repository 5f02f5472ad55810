package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VRStereoChangedEvent;

/**
 * Listener for {@link VRStereoChangedEvent}s.
 */
public interface OnVRStereoChangedListener extends EventListener<VRStereoChangedEvent> {

    /**
     * Is called when a {@link VRStereoChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onVRStereoChanged(VRStereoChangedEvent event);
}
