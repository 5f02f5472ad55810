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
     * Resets current view direction
     */
    void resetViewingDirection();

    /**
     * Recenters current view direction
     */
    void recenterViewingDirection();

    /**
     * Indicates if the viewing direction tracking is enabled.
     */
    boolean isViewingDirectionTracking();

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
    void setViewingDirectionChangeEventInterval(double changeEventThreshold);

    /**
     * Sets threshold for sending viewing direction change events
     */
    void setViewingDirectionChangeThreshold(double changeThreshold);

    /**
     * Sets a custom gyroscope orientation provider
     */
    void addOrientationProvider(OrientationProvider controller);

    /**
     * Removes a custom gyroscope orientation provider
     */
    void removeOrientationProvider(OrientationProvider controller);

    /**
     * Returns the current orientation provider
     */
    OrientationProvider getOrientationProvider();

    /**
     * Returns the current fallback orientation provider
     */
    OrientationProvider getFallbackOrientationProvider();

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
    void setViewingDirection(ViewingDirection vd);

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
