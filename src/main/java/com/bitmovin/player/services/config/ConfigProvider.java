package com.bitmovin.player.services.config;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.services.Service;

/**
 * Holds and provides configs during runtime
 */
public interface ConfigProvider extends Service {

    /**
     * Get the bitmovin player license key
     *
     * @return the license key
     */
    String getLicenseKey();

    /**
     * Get the version name of the player
     *
     * @return version name string
     */
    String getVersion();

    /**
     * Get the package name of application hosting the player
     *
     * @return the package name
     */
    String getPackageName2();

    /**
     * Get the url to validate bitmovin player license key
     *
     * @return the license key validation url
     */
    String getLicenseUrl();

    /**
     * Get the url impressions are sent to
     *
     * @return the impression url
     */
    String getImpressionUrl();

    /**
     * Get the configured timeout
     *
     * @return timeout in ms
     */
    int getTimeoutMs();

    /**
     * Get the maximum buffer length
     *
     * @return maxBufferLength in seconds
     */
    double getMaxBufferSeconds();

    /**
     * Get the minimum buffer length
     *
     * @return minBufferLength in seconds
     */
    double getMinBufferSeconds();

    /**
     * Get the target buffer length
     *
     * @return targetBufferLength in seconds
     */
    double getTargetBufferSeconds();

    /**
     * Get the player configuration
     *
     * @return player configuration
     */
    PlayerConfiguration getPlayerConfiguration();

    /**
     * Set the configuration for player features and playback
     *
     * @param playerConfiguration new player configuration
     */
    void setPlayerConfiguration(PlayerConfiguration playerConfiguration);

    /**
     * Set the configuration for media to play
     *
     * @param sourceConfiguration new stream configuration
     */
    void setSourceConfiguration(SourceConfiguration sourceConfiguration);

    /**
     * Get the configured priority for video codec selection depending on active source item overrides
     *
     * @return priority for video codec selection
     */
    String[] getVideoCodecPriorities();

    /**
     * Get the configured priority for audio codec selection depending on active source item overrides
     *
     * @return priority for audio codec selection
     */
    String[] getAudioCodecPriorities();

    /**
     * Get the configured tunneling flag
     *
     * @return tunneling flag
     */
    boolean isTunnelingEnabled();
}
