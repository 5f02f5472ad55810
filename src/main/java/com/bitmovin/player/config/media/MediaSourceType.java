package com.bitmovin.player.config.media;

/**
 * The streaming format of a source item.
 */
public enum MediaSourceType {
    DASH,
    HLS,
    PROGRESSIVE,
    SMOOTH
}
