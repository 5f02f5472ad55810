package com.bitmovin.player.config.advertising;

/**
 * One ad tag and the client that loads it.
 */
public class AdSource {
    private AdSourceType type;
    private String tag;

    /**
     * @param type the client that loads the tag.
     * @param tag the URL of the ad tag.
     * */
    public AdSource(AdSourceType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    /**
     * Returns the URL of the ad tag.
     *
     * @return the ad tag URL.
     */
    public String getTag() {
        return tag;
    }
}
