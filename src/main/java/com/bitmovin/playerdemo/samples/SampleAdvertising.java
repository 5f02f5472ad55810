package com.bitmovin.playerdemo.samples;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;

/**
 * Defines the ad schedule used in the sample catalog of the application: one VAST ad before, one
 * during and one after the content.
 */
public final class SampleAdvertising {

    /**
     * Every call returns a new configuration, so callers may change it without affecting others.
     */
    public static AdvertisingConfiguration createAdvertisingConfiguration() {
        return new AdvertisingConfiguration(new AdItem[]{
                createItem("pre", "https://bitmovin-a.akamaihd.net/content/ads/vast/preroll.xml"),
                createItem("10", "https://bitmovin-a.akamaihd.net/content/ads/vast/midroll.xml"),
                createItem("post", "https://bitmovin-a.akamaihd.net/content/ads/vast/postroll.xml")});
    }

    /**
     * @param position "pre", "post" or the playback time in seconds, as AdPositions gives it.
     */
    private static AdItem createItem(String position, String tagUrl) {
        return new AdItem(position, new AdSource(AdSourceType.IMA, tagUrl));
    }
}
