package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;

/**
 * Sums the animated, gyroscope and external provider outputs each frame, clamps the sum to the
 * configured viewing window, and fires throttled change and changed events.
 */
public class OrientationController {

    private static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(OrientationController.class);

    /**
     * current viewing direction
     */
    private MutableViewingDirection currentDirection;

    /**
     * last reported viewing direction
     */
    private MutableViewingDirection lastReportedDirection;

    // combined viewing direction provided by the different orientation providers
    private MutableViewingDirection combinedDirection;

    /**
     * minimum time between two change events
     */
    private double changeEventInterval = 0.25;

    /**
     * the threshold used to fire change events
     */
    private double changeThreshold = 5.0;

    /**
     * Time that has passed since last event
     */
    private double elapsedSinceEvent = 0;

    /**
     * was change event fired?
     */
    private boolean changeDispatched = false;

    /**
     * Stored services
     */
    private ServiceManager services;

    /**
     * Orientation provider which handles pre-defined (start position) rotations
     */
    private AnimatedOrientationProvider animatedProvider;

    /**
     * Provider which uses sensors to handle "automatic" orientation updates
     */
    private OrientationProvider gyroscope;

    /**
     * External provider which can be (optionally) registered
     */
    private OrientationProvider externalProvider;

    /**
     * Android context
     */
    private Context context;

    public OrientationController(Context context, ServiceManager services) {
        this.context = context;
        this.services = services;

        // Reads the ConfigProvider service, so services must already provide it when this is
        // constructed.
        applyConfiguration();
    }

    public void reloadConfiguration() {
        applyConfiguration();
    }

    /**
     * Rebuilds the animated provider and gyroscope and resets all directions. The external
     * provider is kept, and the gyroscope's enabled state is carried over to the new instance.
     */
    private void applyConfiguration() {
        MutableViewingDirection startDirection = new MutableViewingDirection(0, 0, 0);

        SourceItem source = getConfigProvider().getPlayerConfiguration().getSourceItem();
        if (source != null) {
            VRConfiguration vrConfig = source.getVrConfiguration();
            startDirection.set(0, 0, vrConfig.getStartPosition());

            setChangeEventInterval(vrConfig.getViewingDirectionChangeEventInterval());
            setChangeThreshold(vrConfig.getViewingDirectionChangeThreshold());
        }

        animatedProvider = new AnimatedOrientationProvider(startDirection);

        boolean gyroEnabled = gyroscope != null ? gyroscope.isEnabled() : false;
        try {
            // If this constructor throws, the previous gyroscope, possibly one set through
            // setGyroscopeProvider, stays in place.
            gyroscope = new SensorOrientationProvider(context);

            if (gyroEnabled) {
                gyroscope.enable();
            }
        } catch (UnsupportedOperationException e) {
            LOG.error("gyroscopic orientation controlling is not supported");
        }

        // Separate instances, so later set calls on one never change the other.
        currentDirection = copy(startDirection);
        lastReportedDirection = copy(startDirection);
        combinedDirection = new MutableViewingDirection(0,0,0);
    }

    // get viewing related data

    public double getChangeEventInterval() {
        return changeEventInterval;
    }

    public double getChangeThreshold() {
        return changeThreshold;
    }

    // setter for viewing related data

    public void setStartPosition(Vector3 startPosition) {
        // The vector goes to startMotion, so it acts as an angular velocity for about 0.1 s rather
        // than as an absolute position.
        animatedProvider.startMotion(startPosition);
    }

    public void setChangeEventInterval(double changeEventInterval) {
        this.changeEventInterval = changeEventInterval;
    }

    public void setChangeThreshold(double changeThreshold) {
        this.changeThreshold = changeThreshold;
    }

    /**
     * get current direction in euler angles
     * @return current viewing direction
     */
    public ViewingDirection getViewingDirection() {
        return currentDirection;
    }

    /**
     * Sets only the animated provider's share; the gyroscope and external outputs are still added
     * on top and the result is clamped.
     */
    public void setViewingDirection(ViewingDirection viewingDirection) {
        animatedProvider.setDirection(viewingDirection);
    }

    /**
     * A provider set here is replaced by a new sensor provider on the next reloadConfiguration,
     * unless that provider cannot be created.
     */
    public void setGyroscopeProvider(OrientationProvider gyroscopeProvider) {
        this.gyroscope = gyroscopeProvider;
    }

    public void setExternalProvider(OrientationProvider external) {
        this.externalProvider = external;
    }

    /**
     * get the gyroscope provider
     * @return gyroscope provider
     */
    public OrientationProvider getGyroscopeProvider() {
        return gyroscope;
    }

    /**
     * get the external provider
     * @return external provider
     */
    public OrientationProvider getExternalProvider() {
        return externalProvider;
    }

    /**
     * advance internal state of provider for deltaTime seconds
     * @param deltaTime difference between last time that render was called and current call
     */
    public void advance(double deltaTime) {
        // The animated provider updates before the sum is built, so the event check sees this
        // frame's direction.
        animatedProvider.update(deltaTime);

        elapsedSinceEvent += deltaTime;

        updateViewingDirection();
    }

    /**
     * Sums up the outputs of all providers to a combined (overall) viewing direction
     */
    private void updateViewingDirection() {
        // Reset every frame because each provider's output is summed from scratch, not
        // accumulated.
        combinedDirection.set(0, 0, 0);
        combinedDirection.add(animatedProvider.getViewingDirection());

        if (gyroscope != null) {
            combinedDirection.add(gyroscope.getViewingDirection());
        }

        if (externalProvider != null) {
            combinedDirection.add(externalProvider.getViewingDirection());
        }

        // Events are decided on the unclamped sum, so pushing against a window edge can fire
        // change events while currentDirection stays put.
        dispatchChangeEvents();

        clampToViewingWindow(combinedDirection);

        currentDirection.set(combinedDirection);
    }

    /**
     * This method ensures that the viewing direction (of the camera) stays within
     * the defined (in the configuration) viewing window.
     *
     * @param direction the viewing direction
     */
    private void clampToViewingWindow(MutableViewingDirection direction) {
        // if source item is defined we can assume that a viewing window is defined
        SourceItem item = getConfigProvider().getPlayerConfiguration().getSourceItem();
        // Without a source item no window applies and the sum is used unclamped.
        if(item == null)
            return;

        VRViewingWindowConfiguration windowConfiguration = item.getVrConfiguration().getViewingWindow();

        // constraints the direction to the defined viewing window
        double yaw = direction.getYaw();
        double pitch = direction.getPitch();

        // Example: with yaw limits -90 and 90, a yaw of 120 becomes 90. Roll is never clamped.
        double clampedYaw = Math.max(windowConfiguration.getMinYaw(),
                Math.min(yaw, windowConfiguration.getMaxYaw()));

        direction.set(
                Math.max(windowConfiguration.getMinPitch(), Math.min(pitch, windowConfiguration.getMaxPitch())),
                direction.getRoll(),
                clampedYaw);
    }

    /**
     * Checks whether the viewing direction changed or not
     * @param a first viewing direction
     * @param b second viewing direction
     * @param threshold the threshold between two directions
     * @return true if the changes surpass the threshold, false otherwise
     */
    private boolean isDirectionChanged(ViewingDirection a, ViewingDirection b, double threshold) {
        double deltaYaw = Math.abs(a.getYaw() - b.getYaw());
        double deltaPitch = Math.abs(a.getPitch() - b.getPitch());
        double deltaRoll = Math.abs(a.getRoll() - b.getRoll());

        // Yaw and pitch form one distance while roll is checked on its own. Example: deltas of 3
        // and 4 give 5, which does not exceed the default threshold of 5.0.
        double deltaLength = Math.sqrt(deltaYaw * deltaYaw + deltaPitch * deltaPitch);
        return (deltaLength > threshold || deltaRoll > threshold);
    }

    private void dispatchChangeEvents() {
        boolean isChanged = isDirectionChanged(combinedDirection, lastReportedDirection, changeThreshold);

        // When no change is in progress, the first move beyond the threshold fires at once. While
        // a change is in progress, events are limited to one per interval. The end event fires
        // when, after an interval, the move since the last report is within the threshold.
        if (elapsedSinceEvent >= changeEventInterval || !changeDispatched) {
            if (isChanged) {
                // start new event
                getEventDispatcher().dispatch(OnVRViewingDirectionChangeListener.class,
                        new VRViewingDirectionChangeEvent());

                elapsedSinceEvent = 0;
                // Later checks measure from this reported direction, not from the previous frame.
                lastReportedDirection.set(combinedDirection);
                changeDispatched = true;
            } else if (changeDispatched) {
                // dispatch end event
                getEventDispatcher().dispatch(OnVRViewingDirectionChangedListener.class,
                        new VRViewingDirectionChangedEvent());

                elapsedSinceEvent = 0;
                lastReportedDirection.set(combinedDirection);
                changeDispatched = false;
            }
        }
    }

    // start section - orientation provider

    public void disableGyroscope() {
        if (gyroscope != null) {
            gyroscope.disable();
        }
    }

    public void enableGyroscope() {
        if (gyroscope != null) {
            gyroscope.enable();
        }
    }

    public boolean isGyroscopeEnabled() {
        if (gyroscope != null) {
            return gyroscope.isEnabled();
        }
        return false;
    }

    public void disableExternal() {
        if (externalProvider != null) {
            externalProvider.disable();
        }
    }

    public void enableExternal() {
        if (externalProvider != null) {
            externalProvider.enable();
        }
    }

    public boolean isExternalEnabled() {
        if (externalProvider != null) {
            return externalProvider.isEnabled();
        }
        return false;
    }

    // end section - orientation provider

    /**
     * creates a copy of a given MutableViewingDirection.
     *
     * @param direction the direction to copy
     * @return a copy of the given viewing direction
     */
    private MutableViewingDirection copy(MutableViewingDirection direction) {
        return new MutableViewingDirection(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    // start section - getter

    private EventBus getEventDispatcher() {
        return services.getService(EventBus.class);
    }

    private ConfigProvider getConfigProvider() {
        return services.getService(ConfigProvider.class);
    }

    // end section - getter
}
