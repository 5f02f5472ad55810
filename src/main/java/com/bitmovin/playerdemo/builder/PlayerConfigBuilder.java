/*
 * Wraps one PlayerConfiguration, created in the constructor, and sets its advertising
 * configuration, source item and source description through chained calls. withSourceDescription
 * depends on call order: it only has an effect after withSourceItem has set a source item.
 */
package com.bitmovin.playerdemo.builder;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.media.SourceItem;

/**
 * Builder for creating PlayerConfiguration instances, which will be passed to the Bitmovin Player.
 */
public final class PlayerConfigBuilder {

    private PlayerConfiguration playerConfiguration;

    public PlayerConfigBuilder() {
        playerConfiguration = new PlayerConfiguration();
    }

    public PlayerConfigBuilder withAdvertisingConfiguration(AdvertisingConfiguration advertisingConfiguration) {
        playerConfiguration.setAdvertisingConfiguration(advertisingConfiguration);
        return this;
    }

    public PlayerConfigBuilder withSourceItem(SourceItem sourceItem) {
        playerConfiguration.setSourceItem(sourceItem);
        return this;
    }

    public PlayerConfigBuilder withSourceDescription(String description) {
        if (playerConfiguration.getSourceItem() == null) {
            return this;
        }

        playerConfiguration.getSourceItem().setDescription(description);
        return this;
    }

    /**
     * Returns the held instance itself, so two build calls give the same object, and later
     * with-calls still change it.
     */
    public PlayerConfiguration build() {
        return playerConfiguration;
    }
}
