package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.Configuration;
import com.google.gson.annotations.SerializedName;

/**
 * Occurs when a configuration of the player was updated.
 */
public class ConfigurationUpdatedEvent extends BitmovinPlayerEvent {

    @SerializedName("configuration")
    private Configuration configuration;

    /**
     * @param configuration the configuration that was updated.
     * */
    public ConfigurationUpdatedEvent(Configuration configuration) {
        // Stored as given, with no null check or copy, so later changes to the configuration show
        // through getConfiguration.
        this.configuration = configuration;
    }

    /**
     * Returns the configuration that was updated. Listeners check its type to see which part of
     * the configuration changed.
     *
     * @return the updated configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
}
