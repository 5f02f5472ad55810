package com.bitmovin.player.config.vr;

/**
 * A viewing direction in VR content, in degrees. In JSON the keys are yaw, pitch and roll.
 */
public class ViewingDirection {
    protected double yaw;
    protected double pitch;
    protected double roll;

    public ViewingDirection() {}

    public double getYaw() {
        return yaw;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }
}
