/*
 * Decides what to do with the Widevine offline license of one offline source and then does it:
 * clears it, leaves it, restores it or fetches a new one. downloadLicense reads the source's DRM
 * configuration, the stored track states and the stored DRM bytes. Only when no usable bytes are
 * stored does it call loadManifest, which fetches the source's manifest and takes DRM
 * initialisation data from it; for Smooth Streaming that data is found by resolveDrmInit. run lets
 * the work execute as a Runnable, with any exception printed rather than thrown.
 */
package com.bitmovin.player.offline.service;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.dash.contentprotection.ContentProtectionManifestParser;
import com.bitmovin.player.network.datasource.ProtocolRelativeDataSourceFactory;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.DrmLicenseUtils;
import com.bitmovin.player.offline.OfflineContentConfig;
import com.bitmovin.player.offline.drm.DrmStorage;
import com.bitmovin.player.offline.track.TrackState;
import com.bitmovin.player.offline.track.TrackStateStore;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.Format;

import java.io.IOException;

public class OfflineLicenseTask implements Runnable {
    /**
     * Supplies the source item, the track state data file and the DRM storage directory; read
     * afresh on each downloadLicense call.
     */
    private OfflineContentConfig config;
    /**
     * Sent with every manifest fetch, license status query, restore and license request.
     */
    private String userAgent;

    public OfflineLicenseTask(OfflineContentConfig config, String userAgent) {
        this.config = config;
        this.userAgent = userAgent;
    }

    /**
     * Download an offline license for the offline source.
     *
     * @return true in case a license was downloaded, restored or removed
     */
    public boolean downloadLicense() throws DrmSession.DrmSessionException, IOException, InterruptedException {
        // Outcomes in order: false without a Widevine configuration; with no tracks, stored bytes
        // are cleared and the result says whether any existed; stored non-empty bytes are restored
        // (true) unless the license is permanent (false); otherwise a new license is fetched and
        // stored (true), or false when the manifest gives no init data.
        SourceItem sourceItem = config.getSourceItem();
        DRMConfiguration drmConfiguration = sourceItem.getDrmConfiguration(WidevineConfiguration.UUID);

        // no widevine DRM config found
        if (drmConfiguration == null) {
            return false;
        }

        // load all downloaded tracks
        TrackStateStore trackStateStore = new TrackStateStore(config.getDataFile());
        TrackState[] trackStates = trackStateStore.load(DownloaderFactory.trackKeyDeserializers);

        // load currently available DRM data
        DrmStorage drmStorage = new DrmStorage(config.getDrmDirectory());
        byte[] drmData = drmStorage.readDrmData();

        // remove drm data in case there are no tracks available
        if (trackStates.length == 0) {
            // Writing null clears the stored bytes; the result is true only if bytes existed
            // before, so clearing counts as a change and an already empty store gives false.
            drmStorage.writeDrmData(null);
            return drmData != null;
        }

        // try to restore the license
        if (drmData != null && drmData.length > 0) {
            Pair<Long, Long> licenseStatus = DrmLicenseUtils.queryLicenseStatus(drmData, drmConfiguration.getLicenseUrl(), userAgent);

            // remaining durations of offline license
            long licenseDuration = licenseStatus != null ? licenseStatus.first : 0;
            long playbackDuration = licenseStatus != null ? licenseStatus.second : 0;

            // Only both durations equal to Long.MAX_VALUE count as permanent, since no long is
            // larger; e.g. MAX_VALUE and 3600 is not permanent and goes on to be restored.
            boolean isPermanentLicense =
                licenseDuration >= Long.MAX_VALUE && playbackDuration >= Long.MAX_VALUE;

            // nothing to do for permanent licenses
            if (isPermanentLicense) {
                return false;
            }

            // restore non-permanent licenses
            DrmLicenseUtils.restoreLicense(drmData, drmConfiguration.getLicenseUrl(), userAgent, drmConfiguration.getHttpHeaders());

            // Returns true after a restore; drmStorage keeps the bytes exactly as they were read.
            return true;
        }

        // Reached only when at least one track exists and no non-empty license bytes are stored.
        DrmInitData drmInit = loadManifest();
        if (drmInit == null) {
            return false;
        }

        // download now
        drmData = DrmLicenseUtils.requestOfflineLicense(drmInit, drmConfiguration.getLicenseUrl(), userAgent, drmConfiguration.getHttpHeaders());
        // Storing the fetched bytes means the next run takes the restore branch instead of
        // downloading again.
        drmStorage.writeDrmData(drmData);
        return true;
    }

    /**
     * Fetches the source's manifest according to its type and returns its DRM init data, or null
     * when the type is not handled or the manifest carries none.
     */
    private DrmInitData loadManifest() throws IOException, InterruptedException {
        DrmInitData init = null;
        // Each load below takes a fresh data source from this factory.
        ProtocolRelativeDataSourceFactory dataSourceFactory = new ProtocolRelativeDataSourceFactory(userAgent, null);

        SourceItem sourceItem = config.getSourceItem();
        switch (sourceItem.getType()) {
            case DASH:
                Uri dashUri = Uri.parse(sourceItem.getDashSource().getUrl());
                com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                        new ContentProtectionManifestParser(), dashUri);

                // load the DRM initialisation data of the first period
                if (dashManifest.getPeriodCount() >= 1) {
                    // Only period 0 is read, so later periods of a multi-period manifest
                    // contribute no DRM data.
                    init = com.google.android.exoplayer2.source.dash.DashUtil.loadDrmInitData(dataSourceFactory.createDataSource(), dashManifest.getPeriod(0));
                }
                break;
            case HLS:
                Uri hlsUri = Uri.parse(sourceItem.getHlsSource().getUrl());
                HlsPlaylist manifest = ParsingLoadable.load(dataSourceFactory.createDataSource(), new com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser(), hlsUri);

                // only media playlists carry DRM initialisation data
                if (manifest instanceof HlsMediaPlaylist) {
                    // A multivariant playlist leaves init null, so downloadLicense returns false
                    // without requesting a license.
                    HlsMediaPlaylist mediaPlaylist = (HlsMediaPlaylist) manifest;
                    init = mediaPlaylist.drmInitData;
                }
                break;
            case SMOOTH:
                Uri smoothUri = Uri.parse(sourceItem.getSmoothSource().getUrl());
                com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest smoothManifest = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                        new com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser(), smoothUri);

                // Smooth Streaming manifests keep DRM data on each format, so the first one found
                // is used.
                init = resolveDrmInit(smoothManifest);
                break;
            // Any other source type yields null.
            default:
                break;
        }

        return init;
    }

    /**
     * Walks stream elements and their formats in manifest order and returns the first non-null DRM
     * init data, or null when no format has any.
     */
    private static DrmInitData resolveDrmInit(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest) {
        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement[] streamElements = manifest.streamElements;
        for (com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement streamElement : streamElements) {
            for (Format format : streamElement.formats) {
                if (format.drmInitData != null) {
                    return format.drmInitData;
                }
            }
        }

        return null;
    }

    @Override
    public void run() {
        try {
            // The boolean result is discarded here; callers that need the outcome call
            // downloadLicense directly.
            this.downloadLicense();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
