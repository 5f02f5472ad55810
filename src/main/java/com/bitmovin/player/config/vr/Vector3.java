package com.bitmovin.player.config.vr;

/**
 * A change of the viewing direction per second, in degrees, as the web UI sends it: x and y move
 * the view horizontally and vertically, phi rotates it. In JSON the keys are x, y and phi.
 */
public class Vector3 {
    private double x;
    private double y;
    private double phi;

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
