package com.bitmovin.player.services.vr;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.Service;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * The service interface for VR operations
 */
public interface VrService extends Service {

    /**
     * Enables the gyroscope sensor to update the viewing direction.
     */
    void enableGyroscope();

    /**
     * Disables the gyroscope sensor.
     */
    void disableGyroscope();

    /**
     * Returns true if gyroscope is enabled for VR rotation.
     */
    boolean isGyroscopeEnabled();

    /**
     * Enables touch control of the viewing direction
     */
    void enableTouchControl();

    /**
     * Disables touch control of the viewing direction
     */
    void disableTouchControl();

    /**
     * Indicates if touch control of the viewing direction is enabled.
     */
    boolean isTouchControlEnabled();

    /**
     * Gets time between change events.
     */
    double getViewingDirectionChangeEventInterval();

    /**
     * Gets threshold for sending viewing direction change events
     */
    double getViewingDirectionChangeThreshold();

    /**
     * Sets time between change events.
     */
    void setViewingDirectionChangeEventInterval(double interval);

    /**
     * Sets threshold for sending viewing direction change events
     */
    void setViewingDirectionChangeThreshold(double changeThreshold);

    /**
     * Sets a custom gyroscope orientation provider
     */
    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    /**
     * Sets a custom touch orientation provider
     */
    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    /**
     * Returns the current gyroscopic orientation provider
     */
    OrientationProvider getGyroscopicOrientationProvider();

    /**
     * Returns the current touch orientation provider
     */
    OrientationProvider getTouchOrientationProvider();

    /**
     * Changes the viewing direction by the delta.
     */
    void moveViewingDirection(Vector3 direction);

    /**
     * Returns the current viewing direction
     */
    ViewingDirection getViewingDirection();

    /**
     * Sets a viewing direction.
     */
    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Returns true if stereo mode is active
     */
    boolean isStereo();

    /**
     *  Enables/Disables stereo mode
     */
    void setStereo(boolean stereo);

    /**
     * Sets the renderer whose per-frame updates advance the orientation. A new renderer replaces
     * the previous one, and null leaves none attached.
     */
    void setRenderer(VrRenderer vrRenderer);
}
