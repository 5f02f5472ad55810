// Stand-in for ExoPlayer's MediaSourceEventListener, not the real library.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public interface MediaSourceEventListener {
    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
            IOException error, boolean wasCanceled);

    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

    /** Describes a load. */
    final class LoadEventInfo {
    }

    /** Data of a load: its track type (b) and the format of the loaded media (c, null for a manifest). */
    final class MediaLoadData {
        /**
         * Keeps only the track type and format, while the library's MediaLoadData also carries the
         * data type, the track selection reason and data, and the media start and end times.
         */
        public final int trackType;
        public final Format trackFormat;

        public MediaLoadData(int trackType, Format trackFormat) {
            this.trackType = trackType;
            this.trackFormat = trackFormat;
        }
    }
}
