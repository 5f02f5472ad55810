package com.bitmovin.player.config.media;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * One playable source: its media, DRM, subtitle, thumbnail and VR settings, poster, title and
 * description. Converted to and from JSON by SourceItemAdapter.
 */
@JsonAdapter(SourceItemAdapter.class)
public class SourceItem {
    /**
     * Each pattern matches the end of the URL's path, right before an optional query or fragment,
     * in any letter case.
     */
    private static final Pattern DASH_URL = Pattern.compile("\\.mpd([?#].*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern HLS_URL = Pattern.compile("\\.m3u8([?#].*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern SMOOTH_URL = Pattern.compile("(\\.isml?|\\.isml?/manifest)([?#].*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PROGRESSIVE_URL = Pattern.compile("\\.(mp4|m4v|m4a|webm|mkv|mov|mp3|aac|ogg|wav)([?#].*)?$", Pattern.CASE_INSENSITIVE);

    private MediaSourceType type;
    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;
    private List<ProgressiveSource> progressiveSources = new ArrayList<>();

    private List<DRMConfiguration> drmConfigurations = new ArrayList<>();
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private ThumbnailTrack thumbnailTrack;
    private LabelingConfiguration labelingConfiguration;
    /**
     * Never null by default: a source without VR content has content type NONE.
     */
    private VRConfiguration vrConfiguration = new VRConfiguration();
    /**
     * null falls back to the codec priorities of the PlaybackConfiguration.
     */
    private String[] videoCodecPriority;
    private String[] audioCodecPriority;

    private PosterSource posterSource;
    private boolean posterPersistent;
    private String title;
    private String description;

    /**
     * Creates a source item whose type is detected from the URL's extension: .mpd is DASH, .m3u8
     * is HLS, .ism or .isml (optionally followed by /Manifest) is Smooth Streaming, and common
     * audio and video file extensions such as .mp4 are progressive.
     *
     * @param url the manifest or media file URL
     * @throws IllegalArgumentException if the type cannot be detected from the URL
     */
    public SourceItem(String url) {
        if (DASH_URL.matcher(url).find()) {
            setSource(new DASHSource(url));
        } else if (HLS_URL.matcher(url).find()) {
            setSource(new HLSSource(url));
        } else if (SMOOTH_URL.matcher(url).find()) {
            setSource(new SmoothSource(url));
        } else if (PROGRESSIVE_URL.matcher(url).find()) {
            setSource(new ProgressiveSource(url));
        } else {
            throw new IllegalArgumentException("The source type of " + url + " could not be detected");
        }
    }

    /**
     * @param adaptiveSource a DASHSource, HLSSource or SmoothSource
     */
    public SourceItem(AdaptiveSource adaptiveSource) {
        setSource(adaptiveSource);
    }

    public SourceItem(ProgressiveSource progressiveSource) {
        setSource(progressiveSource);
    }

    /**
     * @param progressiveSources the progressive sources; the player plays the first one
     */
    public SourceItem(List<ProgressiveSource> progressiveSources) {
        type = MediaSourceType.PROGRESSIVE;
        this.progressiveSources.addAll(progressiveSources);
    }

    private void setSource(MediaSource source) {
        if (source instanceof DASHSource) {
            type = MediaSourceType.DASH;
            dashSource = (DASHSource) source;
        } else if (source instanceof HLSSource) {
            type = MediaSourceType.HLS;
            hlsSource = (HLSSource) source;
        } else if (source instanceof SmoothSource) {
            type = MediaSourceType.SMOOTH;
            smoothSource = (SmoothSource) source;
        } else {
            type = MediaSourceType.PROGRESSIVE;
            progressiveSources.add((ProgressiveSource) source);
        }
    }

    /**
     * @return the format of this source item
     */
    public MediaSourceType getType() {
        return type;
    }

    /**
     * @return the DASH source, or null if this is not a DASH source item
     */
    public DASHSource getDashSource() {
        return dashSource;
    }

    /**
     * @return the HLS source, or null if this is not an HLS source item
     */
    public HLSSource getHlsSource() {
        return hlsSource;
    }

    /**
     * @return the Smooth Streaming source, or null if this is not a Smooth Streaming source item
     */
    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    /**
     * @return the progressive sources, empty if this is not a progressive source item
     */
    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    /**
     * @return the DRM configurations, in the order they were added
     */
    public List<DRMConfiguration> getDrmConfigurations() {
        return drmConfigurations;
    }

    /**
     * Returns the first DRM configuration of the given DRM system.
     *
     * @param uuid the id of the DRM system
     * @return the DRM configuration, or null if there is none for this system
     */
    public DRMConfiguration getDrmConfiguration(UUID uuid) {
        for (DRMConfiguration drmConfiguration : drmConfigurations) {
            if (uuid.equals(drmConfiguration.getUuid())) {
                return drmConfiguration;
            }
        }
        return null;
    }

    /**
     * @param drmConfiguration the DRM configuration to add
     */
    public void addDRMConfiguration(DRMConfiguration drmConfiguration) {
        drmConfigurations.add(drmConfiguration);
    }

    /**
     * @return the side-loaded subtitle tracks
     */
    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    /**
     * @param subtitleTrack the subtitle track to side-load
     */
    public void addSubtitleTrack(SubtitleTrack subtitleTrack) {
        subtitleTracks.add(subtitleTrack);
    }

    /**
     * @return the thumbnail track, or null if none is set
     */
    public ThumbnailTrack getThumbnailTrack() {
        return thumbnailTrack;
    }

    public void setThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTrack = thumbnailTrack;
    }

    /**
     * @return the labeling configuration, or null if none is set
     */
    public LabelingConfiguration getLabelingConfiguration() {
        return labelingConfiguration;
    }

    public void setLabelingConfiguration(LabelingConfiguration labelingConfiguration) {
        this.labelingConfiguration = labelingConfiguration;
    }

    /**
     * @return the VR configuration
     */
    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    public void setVrConfiguration(VRConfiguration vrConfiguration) {
        this.vrConfiguration = vrConfiguration;
    }

    /**
     * @return the video codecs in order of preference, or null to use the playback configuration's
     */
    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    /**
     * @param videoCodecPriority the video codecs in order of preference, stored as given
     */
    public void setVideoCodecPriority(String[] videoCodecPriority) {
        this.videoCodecPriority = videoCodecPriority;
    }

    /**
     * @return the audio codecs in order of preference, or null to use the playback configuration's
     */
    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    /**
     * @param audioCodecPriority the audio codecs in order of preference, stored as given
     */
    public void setAudioCodecPriority(String[] audioCodecPriority) {
        this.audioCodecPriority = audioCodecPriority;
    }

    /**
     * @return the poster image, or null if none is set
     */
    public PosterSource getPosterSource() {
        return posterSource;
    }

    /**
     * @param url the URL of the poster image, or null for no poster
     */
    public void setPosterSource(String url) {
        posterSource = url != null ? new PosterSource(url) : null;
    }

    /**
     * @return true if the poster stays visible during playback, otherwise false
     */
    public boolean isPosterPersistent() {
        return posterPersistent;
    }

    /**
     * @param posterPersistent if true, the poster stays visible during playback
     */
    public void setPosterPersistent(boolean posterPersistent) {
        this.posterPersistent = posterPersistent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
