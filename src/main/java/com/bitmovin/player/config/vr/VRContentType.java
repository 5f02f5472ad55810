package com.bitmovin.player.config.vr;

/**
 * The kind of VR content of a source.
 */
public enum VRContentType {
    /**
     * Not VR content.
     */
    NONE,
    /**
     * 360 degree content with one picture per frame.
     */
    SINGLE
}
