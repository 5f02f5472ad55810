/*
 * Moves a viewing direction by a short timed motion or sets it outright. startMotion stores an
 * angular velocity, and each update adds deltaTime times its components to the direction until
 * elapsed passes duration, then drops the velocity. setDirection cancels any motion and overwrites
 * the direction.
 */
package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;

class AnimatedOrientationProvider implements OrientationProvider {
    private double elapsed;
    private double duration;
    private AngularVelocity velocity;
    private MutableViewingDirection direction;
    private boolean enabled;

    public AnimatedOrientationProvider(ViewingDirection startDirection) {
        this.elapsed = 0;
        // Motion length in the same units as deltaTime. With deltaTime 0.04, the third update
        // brings elapsed to 0.12, which exceeds 0.1, so three steps are applied before the motion
        // stops.
        this.duration = 0.1;
        this.direction = new MutableViewingDirection(startDirection);
    }

    public AnimatedOrientationProvider() {
        this.elapsed = 0;
        this.duration = 0.1;
        this.direction = new MutableViewingDirection(0, 0, 0);
    }

    public void update(double deltaTime) {
        // With no motion running, the direction stays as it was set.
        if (velocity == null) {
            return;
        }

        elapsed += deltaTime;


        direction.add(
                deltaTime * velocity.getY(),
                deltaTime * velocity.getPhi(),
                deltaTime * velocity.getX());

        if (elapsed > duration) {
            velocity = null;
            elapsed = 0;
        }
    }

    public void startMotion(Vector3 direction) {
        elapsed = 0;
        velocity = new AngularVelocity(direction);
    }

    public void setDirection(ViewingDirection direction) {
        elapsed = 0;
        velocity = null;

        this.direction.set(direction);
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return direction;
    }
}
