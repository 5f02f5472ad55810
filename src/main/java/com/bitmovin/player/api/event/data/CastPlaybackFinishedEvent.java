package com.bitmovin.player.api.event.data;

/**
 * Occurs when playback on the cast device has finished.
 */
public class CastPlaybackFinishedEvent extends BitmovinPlayerEvent {
}
