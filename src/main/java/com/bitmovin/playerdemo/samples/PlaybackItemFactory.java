/*
 * Builds the sample PlaybackItems. Each method uses PlayerConfigBuilder to build a fresh
 * PlayerConfiguration holding one SampleSources source item, wraps it with PlaybackItem.create,
 * then sets the caller's label and a metadata map from SampleMetadata. The source items and
 * metadata maps are built anew on every call, so items from repeated calls share no state.
 */
package com.bitmovin.playerdemo.samples;

import com.bitmovin.playerdemo.builder.PlayerConfigBuilder;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;

/**
 * Provides predefined PlaybackItems used in the sample App.
 */
public final class PlaybackItemFactory {

    public static PlaybackItem artOfMotionDash(String label) {
        // The Art of Motion DASH manifest goes with dashMp4 metadata, which is the HLS 1080p map
        // with streaming and container formats switched to DASH and MP4.
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionDash())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.dashMp4());
        return playbackItem;
    }

    /**
     * The 4K HEVC DASH source; SampleSections adds it only on Lollipop and later.
     */
    public static PlaybackItem bigBuckBunny4k(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.bigBuckBunny4k())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.dash4k());
        return playbackItem;
    }

    /**
     * The Sintel DASH source goes with dashMp4Subtitles, which is derived from the HLS subtitle
     * map.
     */
    public static PlaybackItem sintelDash(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.sintelDash())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.dashMp4Subtitles());
        return playbackItem;
    }

    /**
     * Same title, poster and description as the DASH variant; only the manifest differs.
     */
    public static PlaybackItem artOfMotionHls(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionHls())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.hlsTs1080p());
        return playbackItem;
    }

    public static PlaybackItem sintelHls(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.sintelHls())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.hlsTsSubtitles());
        return playbackItem;
    }

    /**
     * AES-128 HLS source; its metadata is the HLS 1080p map plus a Content protection entry.
     */
    public static PlaybackItem artOfMotionAes(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionAes())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.aesHls());
        return playbackItem;
    }

    /**
     * The source comes from SampleSources.artOfMotionMp4, a single MP4 file URL.
     */
    public static PlaybackItem artOfMotionProgressive(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionMp4())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.progressiveMp4());
        return playbackItem;
    }

    /**
     * The source item already carries its Widevine DRM configuration from SampleSources, so no DRM
     * setup is done here.
     */
    public static PlaybackItem artOfMotionWidevine(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionWidevine())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.widevineDash());
        return playbackItem;
    }

    /**
     * The VR configuration travels on the source item from SampleSources.
     */
    public static PlaybackItem playhouseVr(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.playhouseVr())
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.equirectangularVr());
        return playbackItem;
    }

    /**
     * This is the only item with an advertising configuration. withSourceDescription runs after
     * withSourceItem, so it replaces the description VoD, AVC set by SampleSources with Pre, mid
     * and post. Placed before withSourceItem in the chain, it would be skipped.
     */
    public static PlaybackItem artOfMotionHlsAds(String label) {
        PlaybackItem playbackItem = PlaybackItem.create(new PlayerConfigBuilder()
                .withSourceItem(SampleSources.artOfMotionHls())
                .withAdvertisingConfiguration(SampleAdvertising.createAdvertisingConfiguration())
                .withSourceDescription("Pre, mid and post")
                .build());
        playbackItem.setLabel(label);
        playbackItem.setMetadata(SampleMetadata.vastAds());
        return playbackItem;
    }
}
