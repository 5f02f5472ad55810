package com.bitmovin.player.config.track;

/**
 * The kind of a track.
 */
public enum TrackType {
    AUDIO,
    TEXT
}
