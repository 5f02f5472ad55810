/*
 * Exposes the video qualities of the locally played stream by building on AbstractQualitySelector
 * for video tracks, with AUTO_QUALITY as the automatic choice. A VideoAdaptation from the player
 * configuration, loaded in onInit, makes selection adaptive and maps quality ids through
 * mapQualityId. toQuality turns track formats into VideoQuality objects, and resolution limits are
 * pushed into the track selector's viewport parameters. The quality last reported as playing is
 * cached in playbackQuality when its event fires.
 */
package com.bitmovin.player.services.quality.video;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.abr.BitmovinTrackSelector;
import com.bitmovin.player.abr.CustomAdaptiveTrackSelection;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.quality.AbstractQualitySelector;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class LocalVideoQualityService extends AbstractQualitySelector<VideoQuality> implements VideoQualityService {

    /**
     * Null when the configuration has no adaptation configuration; isAdaptive depends on it.
     */
    private VideoAdaptation adaptation;

    /**
     * Last quality passed to firePlaybackQualityChanged; null until then and after resetSelection.
     */
    private VideoQuality playbackQuality;

    public LocalVideoQualityService(ServiceManager locator,
            PlayerAdapter currentPlayer,
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector,
            TrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(VideoQualityService.class, C.TRACK_TYPE_VIDEO, AUTO_QUALITY, locator, currentPlayer, trackSelector,
                adaptiveTrackSelectionFactory);
    }

    @Override
    protected void onInit() {
        loadAdaptation();
    }

    private void loadAdaptation() {
        final AdaptationConfiguration adaptationConfiguration =
                getConfigService().getPlayerConfiguration().getAdaptationConfiguration();
        // Without an adaptation configuration the field keeps its previous value, which is null
        // unless it was set earlier.
        if (adaptationConfiguration != null) {
            adaptation = adaptationConfiguration.getVideoAdaptation();
        }
    }

    private void applyResolutionLimits(int maxWidth, int maxHeight) {
        // Copies the selector's current parameters and changes only the viewport size; passing
        // true lets ExoPlayer treat the viewport as rotatable when matching tracks against it.
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters =
                trackSelector.
                        buildUponParameters().
                        setViewportSize(maxWidth, maxHeight, true);
        // The limit takes effect only once the rebuilt parameters are installed on the selector
        // here.
        trackSelector.setParameters(parameters);
    }

    @Override
    public void activate() {
        // The index adjuster is installed before base activation and removed before base
        // deactivation, and only when the selector is a BitmovinTrackSelector.
        if (trackSelector instanceof BitmovinTrackSelector) {
            ((BitmovinTrackSelector) trackSelector).
                    setAdjuster(trackIndexAdjuster);
        }
        super.activate();
    }

    @Override
    public void deactivate() {
        if (trackSelector instanceof BitmovinTrackSelector) {
            ((BitmovinTrackSelector) trackSelector).
                    setAdjuster((CustomAdaptiveTrackSelection.TrackIndexAdjuster) null);
        }
        super.deactivate();
    }

    @Override
    protected void resetSelection() {
        // Cleared before the base reset, so a stale playback quality is not reported after the
        // selection is reset.
        playbackQuality = null;
        super.resetSelection();
    }

    @Override
    protected boolean isAdaptive() {
        // True exactly when a VideoAdaptation was configured.
        return adaptation != null;
    }

    // lets the configured video adaptation decide on the quality ID
    @Override
    protected String mapQualityId(String id) {
        // Requires adaptation to be non-null, which isAdaptive reports; the adaptation receives
        // the given id and returns the id to use.
        return adaptation.onVideoAdaptation(new VideoAdaptationData(id));
    }

    @Override
    public VideoQuality[] getVideoQualities() {
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public void selectVideoQuality(String quality) {
        // Goes through the inherited setQuality; the resulting quality is read back from
        // currentQuality.
        setQuality(quality);
    }

    @Override
    public void setResolutionLimits(int width, int height) {
        applyResolutionLimits(width, height);
    }

    @Override
    public VideoQuality getSelectedVideoQuality() {
        return currentQuality;
    }

    @Override
    public VideoQuality getPlaybackVideoQuality() {
        return playbackQuality;
    }

    @Override
    protected VideoQuality toQuality(Format videoFormat) {
        // For a 1280x720 format at 2500000 bps the label is "1280x720, 2500kbps"; the bitrate
        // division truncates.
        final String label =
                videoFormat.width + "x" + videoFormat.height +
                        ", " + (videoFormat.bitrate / 1000) + "kbps";
        String id = videoFormat.id;
        // A format without an id gets a generated one, so its quality stays selectable by id.
        if (id == null) {
            id = generateId();
        }
        return new VideoQuality(id, label, videoFormat.bitrate, videoFormat.frameRate,
                videoFormat.width, videoFormat.height);
    }

    @Override
    protected VideoQuality copyWithLabel(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getFrameRate(), quality.getWidth(),
                quality.getHeight());
    }

    @Override
    protected boolean isMatchingMimeType(String sampleMimeType) {
        // Any sample MIME type containing "video", such as "video/avc", matches; null never does.
        return sampleMimeType != null && sampleMimeType.contains("video");
    }

    @Override
    protected void fireDownloadQualityChanged(final VideoQuality oldQuality,
            final VideoQuality newQuality) {
        getEventBus().dispatch(
                OnVideoDownloadQualityChangedListener.class,
                new VideoDownloadQualityChangedEvent(oldQuality, newQuality)
        );
    }

    @Override
    protected void fireQualityChanged(final VideoQuality oldQuality,
            final VideoQuality newQuality) {
        getEventBus().dispatch(
                OnVideoQualityChangedListener.class,
                new VideoQualityChangedEvent(oldQuality, newQuality)
        );
    }

    @Override
    protected void firePlaybackQualityChanged(final VideoQuality oldQuality,
            final VideoQuality newQuality) {
        // Stored before dispatch, so listeners that call getPlaybackVideoQuality see the new
        // quality.
        this.playbackQuality = newQuality;

        getEventBus().dispatch(
                OnVideoPlaybackQualityChangedListener.class,
                new VideoPlaybackQualityChangedEvent(oldQuality, newQuality)
        );
    }
}
