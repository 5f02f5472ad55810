package com.bitmovin.player.api.event.data;

/**
 * Occurs when a time shift has finished.
 */
public class TimeShiftedEvent extends BitmovinPlayerEvent {
}
