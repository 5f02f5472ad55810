package com.bitmovin.player.config.media;

/**
 * A media URL of a source item. The subclasses name its format.
 */
public abstract class MediaSource {
    private String url;

    MediaSource(String url) {
        this.url = url;
    }

    /**
     * Returns the URL of the media or of its manifest.
     *
     * @return the URL, stored as given.
     */
    public String getUrl() {
        return url;
    }
}
