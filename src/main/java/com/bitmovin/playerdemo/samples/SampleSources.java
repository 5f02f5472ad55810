/*
 * Creates the SourceItems for the sample catalog. Each named method builds a new SourceItem
 * through createItem from a media URL, poster URL, title and description. Two of them then attach
 * more configuration: Widevine DRM for the protected DASH stream and a VR configuration for the
 * 360 stream. createSource stands apart: it wraps a URL in a source object of the requested
 * MediaSourceType. Every call makes new objects, so a caller may modify a returned item, as
 * PlayerConfigBuilder.withSourceDescription does, without affecting other items.
 */
package com.bitmovin.playerdemo.samples;

import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;

/**
 * Defines SourceItems used in the sample catalog of the application.
 */
public final class SampleSources {

    /**
     * @param sourceType The type of the media source.
     * @param sourceUrl The URL of the media source.
     * @return A SourceItem with the corresponding DASHSource, HLSSource, ProgressiveSource or SmoothSource,
     * or a plain SourceItem if a different or no sourceType is given.
     */
    public static SourceItem createSource(MediaSourceType sourceType, String sourceUrl) {

        // The null check is needed because a switch on a null enum throws NullPointerException.
        if (sourceType != null) {
            // A type outside these four cases leaves the switch without returning and reaches the
            // plain SourceItem below.
            switch (sourceType) {
                case DASH:
                    return new SourceItem(new DASHSource(sourceUrl));
                case HLS:
                    return new SourceItem(new HLSSource(sourceUrl));
                case PROGRESSIVE:
                    return new SourceItem(new ProgressiveSource(sourceUrl));
                case SMOOTH:
                    return new SourceItem(new SmoothSource(sourceUrl));
            }
        }

        // Null and unmatched types both end here; createItem uses the same String constructor, so
        // the named samples never pass a MediaSourceType.
        return new SourceItem(sourceUrl);
    }

    public static SourceItem artOfMotionDash() {
        // Same poster, title and description as artOfMotionHls; only the manifest URL (.mpd versus
        // .m3u8) differs.
        return createItem("https://bitmovin-a.akamaihd.net/content/MI201109210084_1/mpds/f08e80da-bf1d-4e3d-8899-f0f6155f6efa.mpd",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/RedBull.jpg",
                "Art of Motion",
                "VoD, AVC");
    }

    public static SourceItem bigBuckBunny4k() {
        return createItem("http://cdn.bitmovin.com/content/encoding_test_dash_hls/4k/dash/4k_profile/master.mpd",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/BigBuckBunny.jpg",
                "Big Buck Bunny",
                "HEVC, 4K");
    }

    public static SourceItem sintelDash() {
        return createItem("https://bitmovin-a.akamaihd.net/content/sintel/sintel.mpd",
                "https://bitmovin-a.akamaihd.net/content/sintel/poster.png",
                "Sintel",
                "Multiple subtitles and audio tracks");
    }

    public static SourceItem artOfMotionHls() {
        return createItem("https://bitmovin-a.akamaihd.net/content/MI201109210084_1/m3u8s/f08e80da-bf1d-4e3d-8899-f0f6155f6efa.m3u8",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/RedBull.jpg",
                "Art of Motion",
                "VoD, AVC");
    }

    public static SourceItem sintelHls() {
        return createItem("https://bitmovin-a.akamaihd.net/content/sintel/hls/playlist.m3u8",
                "https://bitmovin-a.akamaihd.net/content/sintel/poster.png",
                "Sintel",
                "Multiple subtitles and audio tracks");
    }

    public static SourceItem artOfMotionAes() {
        return createItem("https://bitmovin-a.akamaihd.net/content/art-of-motion_drm/m3u8s/11331.m3u8",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/RedBull.jpg",
                "Art of Motion",
                "AES-128");
    }

    public static SourceItem artOfMotionMp4() {
        return createItem("https://bitmovin-a.akamaihd.net/content/MI201109210084_1/MI201109210084_mpeg-4_hd_high_1080p25_10mbits.mp4",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/RedBull.jpg",
                "Art of Motion",
                "AVC, MP4");
    }

    public static SourceItem artOfMotionWidevine() {
        SourceItem sourceItem = createItem("https://bitmovin-a.akamaihd.net/content/art-of-motion_drm/mpds/11331.mpd",
                "https://bitmovin-a.akamaihd.net/content/poster/hd/RedBull.jpg",
                "Art of Motion",
                "Widevine modular");
        // Attached right after createItem, so the DRM configuration is already on the item before
        // any PlayerConfiguration receives it.
        sourceItem.addDRMConfiguration(new WidevineConfiguration("https://widevine-proxy.appspot.com/proxy"));
        return sourceItem;
    }

    public static SourceItem playhouseVr() {
        SourceItem sourceItem = createItem("https://bitmovin-a.akamaihd.net/content/playhouse-vr/mpds/105560.mpd",
                "https://bitmovin-a.akamaihd.net/content/playhouse-vr/poster.jpg",
                "Playhouse VR",
                "stereo");

        // Set on the source item, so every PlayerConfiguration built from this item carries the VR
        // setting.
        VRConfiguration vrConfig = new VRConfiguration();
        vrConfig.setVrContentType(VRContentType.SINGLE);
        sourceItem.setVrConfiguration(vrConfig);

        return sourceItem;
    }

    /**
     * Shared by all the named samples; it gives no MediaSourceType, unlike createSource.
     */
    private static SourceItem createItem(String url, String posterUrl, String title, String description) {
        SourceItem sourceItem = new SourceItem(url);
        sourceItem.setPosterSource(posterUrl);
        sourceItem.setTitle(title);
        sourceItem.setDescription(description);
        return sourceItem;
    }
}
