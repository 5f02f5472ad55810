/*
 * Holds pitch, roll and yaw values that callers overwrite or shift in place. Every setter and
 * adder ends in the three-value set, so the inherited fields are written only there.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * A viewing direction that can be changed. The three values are given in the order pitch, roll,
 * yaw.
 */
public class MutableViewingDirection extends ViewingDirection {

    public MutableViewingDirection(double pitch, double roll, double yaw) {
        set(pitch, roll, yaw);
    }

    /**
     * Copies the three values once, so later changes to the given direction do not reach this one.
     */
    public MutableViewingDirection(ViewingDirection direction) {
        set(direction);
    }

    public void set(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public void set(ViewingDirection direction) {
        set(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    /**
     * Adds each value without wrapping or clamping, so a pitch of 10 plus -15 gives -5.
     */
    public void add(double pitch, double roll, double yaw) {
        set(this.pitch + pitch, this.roll + roll, this.yaw + yaw);
    }

    public void add(ViewingDirection direction) {
        add(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }
}
