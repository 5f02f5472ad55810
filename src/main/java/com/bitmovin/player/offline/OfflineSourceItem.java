/*
 * A SourceItem for offline playback that also carries a DRM key set id, the item's data directory,
 * its track state file and a restrict-to-offline flag. fromSourceItem copies the playback settings
 * of a normal source item, and OfflineContentController then sets the offline fields from its
 * storage config. Gson reads and writes it through SourceItemAdapter.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.json.SourceItemAdapter;

import java.io.File;
import java.util.List;

/**
 * Gson uses SourceItemAdapter for this class, so the fields declared here are written or read only
 * as far as that adapter handles them.
 */
@com.google.gson.annotations.JsonAdapter(SourceItemAdapter.class)
public class OfflineSourceItem extends SourceItem {

    /**
     * The key set id that OfflineContentController reads from the item's .drm directory; it stays
     * null for items without DRM.
     */
    private byte[] drmId;

    private boolean restrictToOffline;

    /**
     * OfflineContentController stores the "data" directory here, while stateFile holds the
     * "<id>-data" track state file.
     */
    private File dataFile;
    private File stateFile;

    /**
     * Copies a source item into a new offline item whose offline fields are empty (null, null,
     * null, false); the caller must set them afterwards.
     */
    static OfflineSourceItem fromSourceItem(SourceItem sourceItem) {
        OfflineSourceItem result = null;

        switch (sourceItem.getType()) {
            case HLS:
                result = new OfflineSourceItem(sourceItem.getHlsSource(), null, null, null, false);
                break;

            case SMOOTH:
                result = new OfflineSourceItem(sourceItem.getSmoothSource(), null, null, null, false);
                break;

            case DASH:
                result = new OfflineSourceItem(sourceItem.getDashSource(), null, null, null, false);
                break;

            case PROGRESSIVE:
                // Progressive sources go in as the whole list, not a single source.
                result = new OfflineSourceItem(sourceItem.getProgressiveSources(), null, null, null, false);
                break;

            // A type outside the four handled ones throws instead of giving an item without a
            // source.
            default: throw new IllegalArgumentException("Provided SourceItem has no type.");
        }

        result.setTitle(sourceItem.getTitle());
        result.setDescription(sourceItem.getDescription());
        // Only the poster URL is copied; a null poster source stays null.
        result.setPosterSource(
                sourceItem.getPosterSource() == null ? null : sourceItem.getPosterSource().getUrl());
        result.setPosterPersistent(sourceItem.isPosterPersistent());

        // Subtitle tracks and DRM configurations are added one at a time, so the copy gets its own
        // lists.
        for (SubtitleTrack track : sourceItem.getSubtitleTracks()) {
            result.addSubtitleTrack(track);
        }

        for (DRMConfiguration configuration : sourceItem.getDrmConfigurations()) {
            result.addDRMConfiguration(configuration);
        }

        result.setThumbnailTrack(sourceItem.getThumbnailTrack());
        result.setLabelingConfiguration(sourceItem.getLabelingConfiguration());
        result.setVrConfiguration(sourceItem.getVrConfiguration());
        result.setVideoCodecPriority(sourceItem.getVideoCodecPriority());
        result.setAudioCodecPriority(sourceItem.getAudioCodecPriority());

        return result;
    }

    /**
     * The four constructors differ only in what is passed to super; each then sets the same four
     * offline fields from its arguments.
     */
    public OfflineSourceItem(String url, byte[] drmId, File dataFile, File stateFile, boolean restrictToOffline) {
        super(url);

        this.drmId = drmId;

        this.dataFile = dataFile;
        this.stateFile = stateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(AdaptiveSource adaptiveSource, byte[] drmId, File dataFile, File stateFile, boolean restrictToOffline) {
        super(adaptiveSource);

        this.drmId = drmId;

        this.dataFile = dataFile;
        this.stateFile = stateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(ProgressiveSource progressiveSource, byte[] drmId, File dataFile, File stateFile, boolean restrictToOffline) {
        super(progressiveSource);

        this.drmId = drmId;

        this.dataFile = dataFile;
        this.stateFile = stateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public OfflineSourceItem(List<ProgressiveSource> progressiveSources, byte[] drmId, File dataFile, File stateFile, boolean restrictToOffline) {
        super(progressiveSources);

        this.drmId = drmId;

        this.dataFile = dataFile;
        this.stateFile = stateFile;
        this.restrictToOffline = restrictToOffline;
    }

    public byte[] getDrmId() {
        return drmId;
    }

    public void setDrmId(byte[] drmId) {
        this.drmId = drmId;
    }

    /**
     * Package-private setters like this one are for OfflineContentController; outside the package
     * these values can be read through OfflineSourceFiles.
     */
    void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }

    File getDataFile() {
        return this.dataFile;
    }

    File getStateFile() {
        return this.stateFile;
    }

    void setStateFile(File stateFile) {
        this.stateFile = stateFile;
    }

    public boolean isRestrictToOffline() {
        return this.restrictToOffline;
    }

    void setRestrictToOffline(boolean restrictToOffline) {
        this.restrictToOffline = restrictToOffline;
    }
}
