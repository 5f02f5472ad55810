package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftEvent;

/**
 * Listener for {@link TimeShiftEvent}s.
 */
public interface OnTimeShiftListener extends EventListener<TimeShiftEvent> {

    /**
     * Is called when a {@link TimeShiftEvent} occurs.
     *
     * @param event the event.
     */
    void onTimeShift(TimeShiftEvent event);
}
