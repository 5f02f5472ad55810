package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;

/**
 * A copy of a movement vector, in degrees per second, that a motion applies while it lasts.
 */
public class AngularVelocity {
    private final double x;
    private final double y;
    private final double phi;

    public AngularVelocity(Vector3 vector) {
        this.x = vector.getX();
        this.y = vector.getY();
        this.phi = vector.getPhi();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getPhi() {
        return phi;
    }
}
