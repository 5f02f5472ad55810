package com.bitmovin.player.offline.options;

import java.util.List;

/**
 * The video, audio and text entries of one offline source. Set an action on the entries and pass
 * the options back to OfflineContentManager.process.
 */
public class OfflineContentOptions {
    private final List<VideoOfflineOptionEntry> videoOptions;
    private final List<AudioOfflineOptionEntry> audioOptions;
    private final List<TextOfflineOptionEntry> textOptions;

    public OfflineContentOptions(List<VideoOfflineOptionEntry> videoOptions, List<AudioOfflineOptionEntry> audioOptions,
                                 List<TextOfflineOptionEntry> textOptions) {
        this.videoOptions = videoOptions;
        this.audioOptions = audioOptions;
        this.textOptions = textOptions;
    }

    public List<VideoOfflineOptionEntry> getVideoOptions() {
        return videoOptions;
    }

    public List<AudioOfflineOptionEntry> getAudioOptions() {
        return audioOptions;
    }

    public List<TextOfflineOptionEntry> getTextOptions() {
        return textOptions;
    }
}
