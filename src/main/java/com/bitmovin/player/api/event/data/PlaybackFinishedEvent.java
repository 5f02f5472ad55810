package com.bitmovin.player.api.event.data;

/**
 * Occurs when the playback of the current source has finished.
 */
public class PlaybackFinishedEvent extends BitmovinPlayerEvent {
}
