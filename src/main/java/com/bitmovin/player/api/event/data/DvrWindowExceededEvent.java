package com.bitmovin.player.api.event.data;

/**
 * Occurs when the playback position left the time-shift window of a live stream.
 */
public class DvrWindowExceededEvent extends BitmovinPlayerEvent {
}
