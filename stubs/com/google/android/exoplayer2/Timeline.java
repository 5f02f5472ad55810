// Stand-in for ExoPlayer's Timeline, not the real library: one window of one period.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            throw new IndexOutOfBoundsException();
        }
    };

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public abstract Period getPeriod(int periodIndex, Period period);

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
        public int firstPeriodIndex;
        public long durationUs;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }

    public static final class Period {
        public long positionInWindowUs;

        public long getPositionInWindowMs() {
            // Unlike ExoPlayer, which keeps C.TIME_UNSET unchanged when converting, this stub
            // divides it by 1000 like any other value.
            return positionInWindowUs / 1000;
        }
    }
}
