// Stand-in for ExoPlayer's MediaSourceEventListener (obfuscated name i.o), not the real library.
package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public interface o {
    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, b_2 loadEventInfo, c mediaLoadData);

    void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, b_2 loadEventInfo, c mediaLoadData);

    void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, b_2 loadEventInfo, c mediaLoadData);

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, b_2 loadEventInfo, c mediaLoadData,
            IOException error, boolean wasCanceled);

    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, c mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, c mediaLoadData);

    /** Describes a load. */
    final class b_2 {
    }

    /** Data of a load: its track type (b) and the format of the loaded media (c, null for a manifest). */
    final class c {
        public final int b;
        public final Format c;

        public c(int trackType, Format trackFormat) {
            this.b = trackType;
            this.c = trackFormat;
        }
    }
}
