package com.bitmovin.player.services.time;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.core.PlayerAdapter;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.LiveService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides an implementation of {@link PlaybackInfo} for VOD and live streams.
 * It listens to events that happen to the {@link PlayerAdapter} to
 * detect timeshift exceeded on live streams and broadcasts TimeChanged events
 * when the playback position changes.
 */
public class PlaybackTimeService extends BaseService implements PlaybackInfo {

    private PlayerAdapter player;

    /**
     * All tasks run on this Timer's single thread, so events dispatched from them come from that
     * thread and not the caller's.
     */
    private Timer timer;

    private TimerTask positionTask;
    private TimerTask dvrCheckTask;

    /**
     * 0.2 s: TimeChanged fires only once the position has moved more than 200 ms from the last
     * reported value.
     */
    private final double threshold = 200.0 / 1000;

    private double lastPosition = 0;

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            // Playing stops the separate DVR check; while live, the position task performs that
            // check on every tick.
            cancelTask(dvrCheckTask);
            schedulePositionUpdates();
        }
    };

    private OnPausedListener pausedListener = new OnPausedListener() {
        @Override
        public void onPaused(PausedEvent e) {
            // Pausing stops position updates. For live streams the window keeps moving, so the DVR
            // check takes over.
            cancelTask(positionTask);

            if (isLive()) {
                scheduleDvrCheck();
            }
        }
    };

    private OnStallStartedListener stallStartedListener = new OnStallStartedListener() {
        @Override
        public void onStallStarted(StallStartedEvent e) {

            // The position task is not cancelled here, so during a stall both tasks may run.
            if (isLive()) {
                scheduleDvrCheck();
            }
        }
    };

    private OnStallEndedListener stallEndedListener = new OnStallEndedListener() {
        @Override
        public void onStallEnded(StallEndedEvent e) {
            // The DVR check stops only for seekable live streams; otherwise it keeps running after
            // the stall ends.
            if (isLive() && isSeekable()) {
                cancelTask(dvrCheckTask);
            }
        }
    };

    private OnTimeShiftListener timeShiftListener = new OnTimeShiftListener() {
        @Override
        public void onTimeShift(TimeShiftEvent event) {
            scheduleDvrCheck();
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // This discards every scheduled task and resets lastPosition, so the first position of
            // the next source is always reported.
            resetTimer();
        }
    };

    public PlaybackTimeService(ServiceManager locator, PlayerAdapter player) {
        super(PlaybackInfo.class, locator);
        this.player = player;
    }

    @Override
    public void activate() {
        super.activate();
        // The timer must exist before any listener that schedules tasks on it is added.
        resetTimer();

        //add listeners
        getEventService().addListener(playListener);
        getEventService().addListener(pausedListener);
        getEventService().addListener(stallStartedListener);
        getEventService().addListener(stallEndedListener);
        getEventService().addListener(timeShiftListener);
        getEventService().addListener(sourceUnloadedListener);
    }

    private void resetTimer() {
        if (timer != null) {
            // A cancelled Timer cannot accept new tasks, so a fresh one is always created.
            timer.cancel();
        }
        lastPosition = 0;
        timer = new Timer();
    }

    @Override
    public void deactivate() {
        timer.cancel();
        getEventService().removeListener(playListener);
        getEventService().removeListener(pausedListener);
        getEventService().removeListener(stallStartedListener);
        getEventService().removeListener(stallEndedListener);
        getEventService().removeListener(timeShiftListener);
        getEventService().removeListener(sourceUnloadedListener);
        super.deactivate();
    }

    @Override
    public double getCurrentTime() {
        Timeline timeline = player.getCurrentTimeline();
        int windowIndex = player.getCurrentWindowIndex();
        // An index outside the timeline's range yields 0.0 instead of reading a missing window.
        if (windowIndex < 0 || windowIndex >= timeline.getWindowCount()) {
            return 0.0;
        }
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(windowIndex, window);
        int periodIndex = window.firstPeriodIndex;

        Timeline.Period period = new Timeline.Period();
        if (periodIndex < 0 || periodIndex >= timeline.getPeriodCount()) {
            return 0.0;
        }

        timeline.getPeriod(periodIndex, period);
        // This is milliseconds converted to seconds relative to period.getPositionInWindowMs(): 65000 minus 5000 gives
        // 60.0.
        return (player.getCurrentPosition() - period.getPositionInWindowMs()) / 1000.0;
    }

    /**
     * Source duration or +Infinity for unbounded live streams
     */
    @Override
    public double getDuration() {
        // Live streams always report infinity, even when a DVR window exists.
        if (getLiveService().isLive()) {
            return Double.POSITIVE_INFINITY;
        }

        // An unknown duration (C.TIME_UNSET) is reported as 0 rather than as a huge negative
        // number of seconds.
        if (player.getDuration() == C.TIME_UNSET) {
            return 0;
        } else {
            return player.getDuration() / 1000.0;
        }
    }

    /**
     * Max time shift in seconds according to {@link PlaybackConfiguration} and {@link ConfigProvider#getMaxBufferSeconds()}.
     *
     * @return negative max time shift in seconds, if live stream with time shift enabled, otherwise 0
     */
    @Override
    public double getMaxTimeShift() {
        PlaybackConfiguration config = getConfigService().getPlayerConfiguration().getPlaybackConfiguration();
        if (getLiveService() != null && getLiveService().isLive() && config.isTimeShiftEnabled()) {
            Timeline timeline = player.getCurrentTimeline();
            if (timeline.getWindowCount() > 0) {
                Timeline.Window window = new Timeline.Window();
                timeline.getWindow(0, window);
                if (window.isDynamic) {
                    // The result is returned only if it is below -maxBufferSeconds. With a 30 s
                    // maximum buffer, window.getDurationMs() of 120000 gives -120.0 and is returned, while
                    // 20000 gives -20.0 and falls through to 0.
                    double duration = -window.getDurationMs() / 1000.0;
                    if (duration < -getConfigService().getMaxBufferSeconds()) {
                        return duration;
                    }
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Timeshift in seconds of a live stream. If the source is currently not
     * a live stream, it returns 0.
     *
     * @return current time shift, not lower than {@link #getMaxTimeShift()}
     */
    @Override
    public double getTimeShift() {
        if (!isLive()) {
            return 0;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            // The shift is clamped to getMaxTimeShift(). Position 0 with window.getDurationMs() 100000 gives
            // -100, which is kept if the maximum is -120. When the maximum is 0, the result is
            // never negative.
            return Math.max((player.getCurrentPosition() - window.getDurationMs()) / 1000.0, getMaxTimeShift());
        } else {
            return 0.0;
        }
    }

    private void schedulePositionUpdates() {
        cancelTask(positionTask);
        positionTask = new TimerTask() {
            @Override
            public void run() {
                final double position = getCurrentTime();
                if (Math.abs(position - lastPosition) > threshold) {
                    lastPosition = position;
                    //broadcast time changed event
                    getEventService().dispatch(OnTimeChangedListener.class, new TimeChangedEvent(position));
                }

                if (isLive()) {
                    checkDvrWindow();
                }
            }
        };
        // This runs every 25 ms from the start. While live and outside the window, the exceeded
        // event is dispatched on each tick, because this task never cancels itself.
        timer.scheduleAtFixedRate(positionTask, 0, 25);
    }

    /**
     * Checks if a dvr window is given and if the current position is outside of the window it fires
     * the event {@link OnDvrWindowExceededListener#onDvrWindowExceeded(DvrWindowExceededEvent)}.
     * It uses {@link ConfigProvider#getMinBufferSeconds()} as a margin to the start of the window.
     */
    private boolean checkDvrWindow() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            double windowDuration = window.getDurationMs() / 1000.0;
            double minBuffer = getConfigService().getMinBufferSeconds();
            // The position is inside the window if position plus minBuffer reaches windowDuration
            // plus maxTimeShift. With windowDuration 100 and maximum -60, the limit is 40: with
            // minBuffer 10, position 35 is inside, position 25 is exceeded.
            if (player.getCurrentPosition() / 1000.0 + minBuffer >= windowDuration + getMaxTimeShift()) {
                return false;
            }
        }
        // An empty timeline also reaches this point, so it counts as exceeded.
        getEventService().dispatch(OnDvrWindowExceededListener.class, new DvrWindowExceededEvent());
        return true;
    }

    private boolean isLive() {
        return getLiveService() != null && getLiveService().isLive();
    }

    private boolean isSeekable() {
        return getLiveService() != null && getLiveService().isSeekable();
    }

    private void scheduleDvrCheck() {
        cancelTask(dvrCheckTask);
        dvrCheckTask = new TimerTask() {
            @Override
            public void run() {
                if (checkDvrWindow()) {
                    // The task stops after firing once; a new event needs another
                    // scheduleDvrCheck.
                    cancel();
                }
            }
        };
        // This checks every 100 ms, starting immediately.
        timer.scheduleAtFixedRate(dvrCheckTask, 0, 100);
    }

    /**
     * Cancelling stops only future runs; a run already in progress still completes.
     */
    private void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    private EventBus getEventService() {
        return locator.getService(EventBus.class);
    }

    private LiveService getLiveService() {
        return locator.getService(LiveService.class);
    }

    private ConfigProvider getConfigService() {
        return locator.getService(ConfigProvider.class);
    }
}
