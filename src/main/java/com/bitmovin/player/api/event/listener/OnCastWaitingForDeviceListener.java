package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;

/**
 * Listener for {@link CastWaitingForDeviceEvent}s.
 */
public interface OnCastWaitingForDeviceListener extends EventListener<CastWaitingForDeviceEvent> {

    /**
     * Is called when a {@link CastWaitingForDeviceEvent} occurs.
     *
     * @param event the event.
     */
    void onCastWaitingForDevice(CastWaitingForDeviceEvent event);
}
