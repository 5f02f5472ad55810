package com.bitmovin.player.config.media;

/**
 * The URL of a media file that is played as a whole, such as an MP4 file.
 */
public class ProgressiveSource extends MediaSource {
    /**
     * @param url the media file URL.
     * */
    public ProgressiveSource(String url) {
        super(url);
    }
}
