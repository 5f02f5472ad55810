/*
 * Chooses the offline download handler for a source item by its streaming type. It also holds the
 * deserializer tables for stored track keys and download actions, one per format.
 * OfflineContentController calls createDownloader once per controller and passes
 * trackKeyDeserializers when it loads stored track states.
 */
package com.bitmovin.player.offline;

import android.content.Context;

import com.bitmovin.player.dash.download.DashDownloadAction;
import com.bitmovin.player.download.hls.HlsDownloadAction;
import com.bitmovin.player.download.ss.SsDownloadAction;
import com.bitmovin.player.offline.download.OfflineHandler;
import com.bitmovin.player.offline.dash.DashOfflineHandler;
import com.bitmovin.player.offline.hls.HlsOfflineHandler;
import com.bitmovin.player.offline.progressive.ProgressiveOfflineHandler;
import com.bitmovin.player.offline.smooth.SmoothOfflineHandler;
import com.bitmovin.player.offline.track.DashTrackKey;
import com.bitmovin.player.offline.track.HlsTrackKey;
import com.bitmovin.player.offline.track.ProgressiveTrackKey;
import com.bitmovin.player.offline.track.SerializableTrack;
import com.bitmovin.player.offline.track.SmoothTrackKey;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;

public class DownloaderFactory {

    /**
     * Passed to TrackStateStore.load by OfflineContentController, so stored track keys of any of
     * these four formats can be read back.
     */
    public static final SerializableTrack.Deserializer[] trackKeyDeserializers = new SerializableTrack.Deserializer[] {
            DashTrackKey.deserializer,
            HlsTrackKey.deserializer,
            SmoothTrackKey.deserializer,
            ProgressiveTrackKey.deserializer
    };
    /**
     * One action deserializer per format, listed in the same DASH, HLS, Smooth, progressive order
     * as the track key table.
     */
    public static final DownloadAction.Deserializer[] actionDeserializers = new DownloadAction.Deserializer[] {
            DashDownloadAction.DESERIALIZER,
            HlsDownloadAction.FACTORY,
            SsDownloadAction.FACTORY,
            ProgressiveDownloadAction.DESERIALIZER
    };

    /**
     * Each handler gets the same config, user agent and context; the source type alone decides
     * which class is built.
     */
    public static OfflineHandler createDownloader(OfflineContentConfig configuration, String userAgent, Context context) {

        switch(configuration.getSourceItem().getType()) {
            case HLS:
                return new HlsOfflineHandler(configuration, userAgent, context);

            case SMOOTH:
                return new SmoothOfflineHandler(configuration, userAgent, context);

            case DASH:
                return new DashOfflineHandler(configuration, userAgent, context);

            case PROGRESSIVE:
                return new ProgressiveOfflineHandler(configuration, userAgent, context);
        }

        // Any type not matched above falls through to null, and OfflineContentController turns
        // that null into an IllegalArgumentException.
        return null;
    }
}
