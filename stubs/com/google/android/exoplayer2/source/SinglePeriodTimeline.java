// Stand-in for ExoPlayer's SinglePeriodTimeline, not the real library.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

/** One window of one period; a dynamic (live) window spans the DVR window. */
public final class SinglePeriodTimeline extends Timeline {
    private final long windowDurationUs;
    private final long periodPositionInWindowUs;
    private final boolean isDynamic;

    public SinglePeriodTimeline(long windowDurationUs, long periodPositionInWindowUs, boolean isDynamic) {
        this.windowDurationUs = windowDurationUs;
        this.periodPositionInWindowUs = periodPositionInWindowUs;
        this.isDynamic = isDynamic;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window) {
        // Always seekable here, whereas the library's SinglePeriodTimeline takes seekability as a
        // constructor argument.
        window.isSeekable = true;
        window.isDynamic = isDynamic;
        window.firstPeriodIndex = 0;
        window.durationUs = windowDurationUs;
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period) {
        period.positionInWindowUs = -periodPositionInWindowUs;
        return period;
    }
}
