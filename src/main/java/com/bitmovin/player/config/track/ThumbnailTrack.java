package com.bitmovin.player.config.track;

/**
 * The WebVTT file that lists the thumbnails of a source item.
 */
public class ThumbnailTrack {
    private String url;

    /**
     * @param url the URL of the WebVTT thumbnail file.
     * */
    public ThumbnailTrack(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
