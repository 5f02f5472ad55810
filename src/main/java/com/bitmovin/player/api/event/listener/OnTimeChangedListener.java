package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeChangedEvent;

/**
 * Listener for {@link TimeChangedEvent}s.
 */
public interface OnTimeChangedListener extends EventListener<TimeChangedEvent> {

    /**
     * Is called when a {@link TimeChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onTimeChanged(TimeChangedEvent event);
}
