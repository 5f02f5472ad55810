/*
 * Manages the player's VR viewing state by forwarding gyroscope, touch, provider and
 * viewing-direction calls to one OrientationController, while keeping the stereo flag itself. The
 * controller is advanced by frame deltas from whichever VrRenderer is attached through
 * setRenderer. While active, the service listens for configuration updates. Player, source or VR
 * configuration changes make the controller reload its configuration, and the stereo flag is then
 * read again from the current source item. Stereo changes are announced on the event bus.
 */
package com.bitmovin.player.services.vr;

import android.content.Context;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.VRStereoChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * Service implementation used for managing the player's VR state.
 * It uses the {@link OrientationController} controller internally and exposes specific functionality.
 * <br/>
 * The gyroscope can be enabled/disabled as well as touch control of the viewing direction.
 */
public class VrServiceImpl extends BaseService implements VrService {

    /**
     * Holds all orientation state. It is created once in the constructor and never replaced, so
     * every delegating method below reaches the same instance.
     */
    private OrientationController vrController;
    private OnConfigurationUpdatedListener configurationListener =
        new OnConfigurationUpdatedListener() {
            @Override
            public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
                // Only these three configuration types trigger a reload; any other configuration
                // update is ignored.
                if(event.getConfiguration() instanceof PlayerConfiguration ||
                    event.getConfiguration() instanceof SourceConfiguration ||
                    event.getConfiguration() instanceof VRConfiguration) {
                    // The controller reloads first and stereo is re-applied afterwards, so both
                    // reflect the same updated configuration.
                    vrController.reloadConfiguration();
                    applyVrConfiguration();
                }
            }
        };
    private VrRenderer.UpdateCallback renderUpdateCallback = new VrRenderer.UpdateCallback() {

        @Override
        public void onUpdate(double delta) {
            // Each rendered frame passes its elapsed delta here, which is what moves the
            // orientation forward over time; with no renderer attached, this callback never runs.
            vrController.advance(delta);
        }
    };
    /**
     * Starts false and changes only through setStereo, which also dispatches the change event.
     */
    private boolean stereo;
    private Context context;
    private VrRenderer renderer;

    public VrServiceImpl(ServiceManager locator, Context context) {
        super(VrService.class, locator);

        this.context = context;

        vrController = new OrientationController(context, locator);
        // Runs before activate. If the source item's VR configuration asks for stereo, the flag
        // flips from false to true and the stereo event is dispatched during construction.
        applyVrConfiguration();
    }

    @Override
    public void activate() {
        super.activate();
        // The configuration listener is registered only while the service is active and is removed
        // again in deactivate.
        getEventService().addListener(configurationListener);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        getEventService().removeListener(configurationListener);
    }

    private void applyVrConfiguration() {
        VRConfiguration vrConfig = null;
        // If there is no source item or no VR configuration, the stereo flag is left untouched
        // rather than reset.
        if (getConfigService().getPlayerConfiguration().getSourceItem() != null) {
            vrConfig = getConfigService().getPlayerConfiguration().getSourceItem().getVrConfiguration();
        }
        if (vrConfig == null) {
            return;
        }

        setStereo(vrConfig.isStereo());
    }

    @Override
    public void setRenderer(VrRenderer renderer) {
        // Detaching from the previous renderer stops its frames from also advancing the
        // controller; passing null only detaches.
        if (this.renderer != null) {
            this.renderer.removeUpdateCallback(renderUpdateCallback);
        }
        this.renderer = renderer;
        if (this.renderer != null) {
            this.renderer.addUpdateCallback(renderUpdateCallback);
        }
    }

    @Override
    public void enableGyroscope() {
        vrController.enableGyroscope();
    }

    @Override
    public void disableGyroscope() {
        vrController.disableGyroscope();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return vrController.isGyroscopeEnabled();
    }

    @Override
    public void enableTouchControl() {
        // Touch control maps to the controller's external orientation input.
        vrController.enableExternal();
    }

    @Override
    public void disableTouchControl() {
        vrController.disableExternal();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return vrController.isExternalEnabled();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return vrController.getChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return vrController.getChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        vrController.setChangeEventInterval(interval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double changeThreshold) {
        vrController.setChangeThreshold(changeThreshold);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        vrController.setGyroscopeProvider(orientationProvider);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        vrController.setExternalProvider(orientationProvider);
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return vrController.getGyroscopeProvider();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return vrController.getExternalProvider();
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        // The delta vector is handed to the controller's setStartPosition.
        vrController.setStartPosition(direction);
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return vrController.getViewingDirection();
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        vrController.setViewingDirection(viewingDirection);
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public void setStereo(boolean stereo) {
        // An event is dispatched only on an actual change, so setting the current value again
        // sends nothing.
        if(this.stereo != stereo) {
            this.stereo = stereo;
            getEventService().dispatch(OnVRStereoChangedListener.class, new VRStereoChangedEvent(stereo));
        }
    }

    private EventBus getEventService() {
        // Services are looked up through the inherited locator on each call rather than cached.
        return locator.getService(EventBus.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }
}
