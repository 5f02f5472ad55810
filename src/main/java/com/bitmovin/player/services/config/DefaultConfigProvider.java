package com.bitmovin.player.services.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.events.EventBus;
import com.google.android.exoplayer2.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic implementation to provide bitmovin player configurations
 */
public class DefaultConfigProvider extends BaseService implements ConfigProvider {

    private static final Logger logger = LoggerFactory.getLogger(DefaultConfigProvider.class);


    /////// Member variables ///////
    private ServiceManager serviceManager;
    private PlayerConfiguration playerConfiguration;
    private Context context;

    /////// Player configuration fields ///////
    private int timeoutMs = 40000;
    private String licenseUrl = "https://licensing.bitmovin.com/licensing";
    private String impressionUrl = "https://telemetry.example/collect";

    /**
     * Buffer defaults in seconds: at most 40, at least 10, and a target of 30. The timeout above
     * is 40000 ms, which is 40 s. This class never changes any of these values.
     */
    private double maxBufferSeconds = 40;

    private double minBufferSeconds = 10;

    private double targetBufferSeconds = 30;


    /**
     * Creates the config provider
     *
     * @param serviceManager     the service manager to access the {@link com.bitmovin.player.services.events.EventBus}
     * @param androidApplication the Android context
     */
    public DefaultConfigProvider(ServiceManager serviceManager, Context androidApplication) {
        super(ConfigProvider.class);
        this.context = androidApplication;
        this.serviceManager = serviceManager;
        // Starting with a default configuration means getPlayerConfiguration never returns null.
        // setPlayerConfiguration rejects null to keep it that way.
        playerConfiguration = new PlayerConfiguration();
    }

    /**
     * Resolves priority of video codec selection
     *
     * @param configuration player configuration
     * @return video codec priority
     */
    private static String[] resolveVideoCodecPriorities(PlayerConfiguration configuration) {
        // Precedence is the source item override first, then the playback configuration, then an
        // empty array, so the result is never null. For example, a source item list of {"hevc"}
        // wins over a playback list of {"avc"}. The method expects getPlaybackConfiguration() to
        // be non-null.
        if (configuration == null) {
            return new String[]{};
        }

        SourceItem sourceItem = configuration.getSourceItem();
        if (sourceItem != null && sourceItem.getVideoCodecPriority() != null) {
            return sourceItem.getVideoCodecPriority();
        }

        String[] videoCodecPriority = configuration.getPlaybackConfiguration().getVideoCodecPriority();
        if (videoCodecPriority != null) {
            return videoCodecPriority;
        }

        return new String[]{};
    }

    /**
     * Resolves priority of audio codec selection
     *
     * @param configuration player configuration
     * @return audio codec priority
     */
    private static String[] resolveAudioCodecPriorities(PlayerConfiguration configuration) {
        // Same precedence as the video variant. A source item's audio list wins even when it is
        // empty, because only null falls through.
        if (configuration == null) {
            return new String[]{};
        }

        SourceItem sourceItem = configuration.getSourceItem();
        if (sourceItem != null && sourceItem.getAudioCodecPriority() != null) {
            return sourceItem.getAudioCodecPriority();
        }

        String[] audioCodecPriority = configuration.getPlaybackConfiguration().getAudioCodecPriority();
        if (audioCodecPriority != null) {
            return audioCodecPriority;
        }

        return new String[]{};
    }

    /**
     * Resolves the current tunneling flag
     *
     * @param config player configuration
     * @return tunneling enabled resolved depending on vr flag
     */
    private static boolean resolveTunnelingEnabled(PlayerConfiguration config) {
        // VR content always turns tunneling off, whatever the playback flag says. With no source
        // item, or with non-VR content, the playback flag decides. The method expects the source
        // item's VR configuration to be non-null.
        if (config == null) {
            return false;
        }

        SourceItem sourceItem = config.getSourceItem();
        if (sourceItem != null && sourceItem.getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            return false;
        }

        return config.getPlaybackConfiguration().isTunneledPlaybackEnabled();
    }

    /**
     * Get the bitmovin player license key from android manifest
     */
    @Override
    public String getLicenseKey() {
        String licenseKey = null;

        try {
            // The key is read from the application's manifest meta-data entry
            // BITMOVIN_PLAYER_LICENSE_KEY. If the package can't be found, the error is logged and
            // null is returned.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(getPackageName2(), PackageManager.GET_META_DATA);
            licenseKey = ai.metaData.getString("BITMOVIN_PLAYER_LICENSE_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("package name could not be resolved", e);
        }

        return licenseKey;
    }

    /**
     * Get a setting from the application's manifest meta-data, read the way the license key is
     *
     * @param name the meta-data name
     * @return the value, or null when the entry or the package is missing
     */
    private String getMetaDataString(String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(getPackageName2(), PackageManager.GET_META_DATA);
            return ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("package name could not be resolved", e);
            return null;
        }
    }

    /**
     * Get the package name of application hosting the player
     *
     * @return the package name
     */
    @Override
    public String getPackageName2() {
        // The package name is taken from the application context, so any Context passed to the
        // constructor resolves the same package.
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Get the user agent built from the name of the application hosting the player
     *
     * @return the user agent
     */
    public String getUserAgent() {
        // Builds the user agent from the app_name string resource of the hosting app.
        return Util.getUserAgent(context, context.getString(R.string.app_name));
    }

    /**
     * Get the configured timeout
     *
     * @return timeout in ms
     */
    @Override
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * Get the url to validate bitmovin player license key
     *
     * @return the license key validation url
     */
    @Override
    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * Get the url impressions are sent to: the manifest meta-data entry
     * BITMOVIN_PLAYER_IMPRESSION_URL when the application has one, the default url otherwise
     *
     * @return the impression url
     */
    @Override
    public String getImpressionUrl() {
        String url = getMetaDataString("BITMOVIN_PLAYER_IMPRESSION_URL");
        return url != null ? url : impressionUrl;
    }

    /**
     * Set the configuration for player features and playback
     *
     * @param playerConfiguration new player configuration
     */
    @Override
    public void setPlayerConfiguration(PlayerConfiguration playerConfiguration) {
        if (playerConfiguration == null) {
            throw new IllegalArgumentException("playerConfiguration must not be null");
        }
        this.playerConfiguration = playerConfiguration;

        // Listeners hear about the change only when an EventBus is reachable through the service
        // manager. Otherwise the new configuration is stored without an event.
        if (getEventEmitter() != null) {
            getEventEmitter().dispatch(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(playerConfiguration));
        }
    }

    /**
     * Set the configuration for media to play
     *
     * @param sourceConfiguration new stream configuration
     */
    @Override
    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        if (sourceConfiguration == null) {
            throw new IllegalArgumentException("SourceConfiguration must not be null");
        }

        // The current configuration is changed in place, so the event carries the same object that
        // getPlayerConfiguration already returns.
        this.playerConfiguration.setSourceConfiguration(sourceConfiguration);

        if (getEventEmitter() != null) {
            getEventEmitter().dispatch(OnConfigurationUpdatedListener.class, new ConfigurationUpdatedEvent(playerConfiguration));
        }
    }

    /**
     * Get the player configuration
     *
     * @return player configuration
     */
    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return playerConfiguration;
    }

    /**
     * Get the configured priority for video codec selection depending on active source item overrides
     *
     * @return priority for video codec selection
     */
    @Override
    public String[] getVideoCodecPriorities() {
        return resolveVideoCodecPriorities(getPlayerConfiguration());
    }

    /**
     * Get the configured priority for audio codec selection depending on active source item overrides
     *
     * @return priority for audio codec selection
     */
    @Override
    public String[] getAudioCodecPriorities() {
        return resolveAudioCodecPriorities(getPlayerConfiguration());
    }

    /**
     * Get the configured tunneling flag which is resolved depending on vr flag
     *
     * @return tunneling flag, disabled when the source item has vr content
     */
    @Override
    public boolean isTunnelingEnabled() {
        return resolveTunnelingEnabled(getPlayerConfiguration());
    }

    /**
     * Get the maximum buffer length
     *
     * @return maxBufferLength in seconds
     */
    @Override
    public double getMaxBufferSeconds() {
        return maxBufferSeconds;
    }

    /**
     * Get the minimum buffer length
     *
     * @return minBufferLength in seconds
     */
    @Override
    public double getMinBufferSeconds() {
        return minBufferSeconds;
    }

    /**
     * Get the target buffer length
     *
     * @return targetBufferLength in seconds
     */
    @Override
    public double getTargetBufferSeconds() {
        return targetBufferSeconds;
    }

    /**
     * Get the current client version of this implementation
     */
    @Override
    public String getVersion() {
        return "2.13.0";
    }

    /**
     * Convenience method to get the {@link EventBus}
     *
     * @return the event bus
     */
    private EventBus getEventEmitter() {
        // This returns null when no service manager was given, and both setters then skip the
        // update event.
        if (serviceManager == null) {
            return null;
        }
        return serviceManager.getService(EventBus.class);
    }
}
