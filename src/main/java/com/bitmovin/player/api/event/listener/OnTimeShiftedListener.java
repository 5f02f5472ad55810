package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftedEvent;

/**
 * Listener for {@link TimeShiftedEvent}s.
 */
public interface OnTimeShiftedListener extends EventListener<TimeShiftedEvent> {

    /**
     * Is called when a {@link TimeShiftedEvent} occurs.
     *
     * @param event the event.
     */
    void onTimeShifted(TimeShiftedEvent event);
}
