package com.bitmovin.player.config.media;

/**
 * The poster image of a source item.
 */
public class PosterSource {
    private String url;

    /**
     * @param url the image URL.
     * */
    PosterSource(String url) {
        this.url = url;
    }

    /**
     * Returns the URL of the poster image.
     *
     * @return the image URL.
     */
    public String getUrl() {
        return url;
    }
}
