package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A source of viewing direction changes. Each frame the player adds the directions of its
 * providers and clamps the sum to the viewing window.
 */
public interface OrientationProvider {

    void enable();

    void disable();

    boolean isEnabled();

    /**
     * @return this provider's share of the viewing direction, in degrees
     */
    ViewingDirection getViewingDirection();
}
