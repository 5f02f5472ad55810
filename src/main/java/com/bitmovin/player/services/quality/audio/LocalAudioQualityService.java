/*
 * Exposes the audio qualities of the locally played stream by building on AbstractQualitySelector
 * for audio tracks, with AUTO_QUALITY as the automatic choice. toQuality turns track formats into
 * AudioQuality objects, and three event types on the event bus report changes. A quality saved
 * with resetPendingQuality is reapplied by bitrate the next time the track list is updated, so a
 * choice can survive a rebuild of the available tracks. The inherited setQuality and
 * currentQuality handle selection and the current quality.
 */
package com.bitmovin.player.services.quality.audio;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent;
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.quality.AbstractQualitySelector;
import com.bitmovin.player.util.MediaUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class LocalAudioQualityService extends AbstractQualitySelector<AudioQuality> implements AudioQualityControl {

    /**
     * Quality to restore after the next track list update, or null when nothing is pending;
     * applyPendingBitrate consumes it.
     */
    private AudioQuality pendingQuality;

    public LocalAudioQualityService(ServiceManager locator,
            PlayerAdapter currentPlayer,
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector,
            TrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(AudioQualityControl.class, C.TRACK_TYPE_AUDIO, AUTO_QUALITY, locator, currentPlayer,
                trackSelector, adaptiveTrackSelectionFactory);
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    protected void updateQualities(TrackGroup trackGroup) {
        // The base list is refreshed first, so the pending bitrate is matched against the new
        // qualities and not the old ones.
        super.updateQualities(trackGroup);

        // after updating the available track qualities, apply any pending quality
        applyPendingBitrate();
    }

    private void applyPendingBitrate() {
        if (pendingQuality == null) {
            return;
        }

        final int pendingBitrate = pendingQuality.getBitrate();
        // Cleared before selecting, so the pending quality is applied at most once, even when no
        // entry matches.
        pendingQuality = null;

        // The first quality with an equal bitrate wins; for example, a pending 128000 with
        // qualities of 64000 and 128000 selects the id of the 128000 entry.
        for (AudioQuality quality : qualities) {
            if (MediaUtils.areEqual(quality.getBitrate(), pendingBitrate)) {
                selectAudioQuality(quality.getId());
                return;
            }
        }

        // No entry in the new list has the pending bitrate, so selection falls back to automatic.
        selectAudioQuality("auto");
    }

    @Override
    public AudioQuality[] getAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public void selectAudioQuality(String quality) {
        setQuality(quality);
    }

    @Override
    public void resetPendingQuality() {
        // Stores the current selection so that its bitrate is reapplied after the next
        // updateQualities call.
        pendingQuality = currentQuality;
    }

    @Override
    public AudioQuality getSelectedAudioQuality() {
        return currentQuality;
    }

    @Override
    protected void onInit() {
        resetAudioState();
    }

    private void resetAudioState() {
    }

    @Override
    protected String mapQualityId(String id) {
        return null;
    }

    @Override
    protected AudioQuality toQuality(Format audioFormat) {
        // Integer division truncates, so a bitrate of 127999 gives "127kbps".
        final String label = (audioFormat.bitrate / 1000) + "kbps";
        String id = audioFormat.id;
        // A format without an id gets a generated one, so its quality can still be selected by id.
        if (id == null) {
            id = generateId();
        }
        return new AudioQuality(id, label, audioFormat.bitrate);
    }

    @Override
    protected AudioQuality copyWithLabel(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate());
    }

    @Override
    protected boolean isMatchingMimeType(String sampleMimeType) {
        // This is a substring check, so any sample MIME type containing "audio", such as
        // "audio/mp4a-latm", matches; null never does.
        return sampleMimeType != null && sampleMimeType.contains("audio");
    }

    @Override
    protected boolean isAdaptive() {
        return false;
    }

    /**
     * Each fire method wraps the old and new quality in the matching audio event and dispatches it
     * on the event bus.
     */
    @Override
    protected void fireDownloadQualityChanged(final AudioQuality oldQuality,
            final AudioQuality newQuality) {
        getEventBus().dispatch(
                OnAudioDownloadQualityChangedListener.class,
                new AudioDownloadQualityChangedEvent(oldQuality, newQuality)
        );
    }

    @Override
    protected void fireQualityChanged(final AudioQuality oldQuality,
            final AudioQuality newQuality) {
        getEventBus().dispatch(
                OnAudioQualityChangedListener.class,
                new AudioQualityChangedEvent(oldQuality, newQuality)
        );
    }

    @Override
    protected void firePlaybackQualityChanged(final AudioQuality oldQuality,
            final AudioQuality newQuality) {
        getEventBus().dispatch(
                OnAudioPlaybackQualityChangedListener.class,
                new AudioPlaybackQualityChangedEvent(oldQuality, newQuality)
        );
    }
}
