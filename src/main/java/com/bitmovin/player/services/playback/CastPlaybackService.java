package com.bitmovin.player.services.playback;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.CastAvailableEvent;
import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.util.MediaUtils;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.events.EventBus;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.io.IOException;

/**
 * Cast-side player registered as the LiveService. Until the cast service delivers a PlayerState,
 * the playing, paused, stalled, live and buffer queries fall back to the local fields. After one
 * arrives, they read only the latest PlayerState.
 */
public class CastPlaybackService extends BaseService implements LiveService {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(CastPlaybackService.class);

    private CastContext castContext;
    /**
     * Volume is kept as a percentage from 0 to 100. Cast levels are converted to and from
     * fractions of 1.
     */
    private int volume = 100;
    private float playbackSpeed;
    private boolean playing;
    private boolean muted;
    private PlayerState playerState;
    private Handler handler;

    public CastPlaybackService(ServiceManager serviceManager, CastContext castContext) {
        super(LiveService.class, serviceManager);

        this.castContext = castContext;
        // Every cast session call below is posted through this main-looper handler, so calls from
        // any thread reach the session on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.resetState();
    }

    /**
     * Restores local defaults: not playing, unmuted, volume 100, speed 1. It does not clear
     * playerState; deactivate does that separately.
     */
    private void resetState() {
        this.playing = false;
        this.muted = false;
        this.volume = 100;
        this.playbackSpeed = 1;
    }

    @Override
    public void activate() {
        super.activate();

        // Volume is deliberately not reset here, so a volume set before activation survives it.
        this.playing = false;
        this.muted = false;
        this.playbackSpeed = 1;

        this.getEventEmitter().addListener(this.castStartedListener);
        this.getCastService().addListener(this.playerStateListener);
        // Listener registration here and removal in deactivate must stay paired. Otherwise a
        // reactivated player would receive each callback twice.
        this.castContext.addCastStateListener(this.castStateListener);
    }

    @Override
    public void deactivate() {
        super.deactivate();

        this.getEventEmitter().removeListener(this.castStartedListener);
        this.castContext.removeCastStateListener(this.castStateListener);
        this.getCastService().removeListener(this.playerStateListener);

        // The volume listener is only attached in onCastStarted while a session is connected, so
        // it is only detached under the same condition.
        CastSession castSession = this.castContext.getSessionManager().getCurrentCastSession();
        if (MediaUtils.isCastSessionConnected(castSession)) {
            castSession.removeCastListener(this.castVolumeListener);
        }

        // With playerState cleared, the next PlayerState is treated as initial and dispatches
        // exactly one finished, playing or paused event.
        this.playerState = null;
        this.resetState();
    }

    @Override
    public void play() {
        // The flag is set before the command is posted, so isPlaying reflects the request until a
        // PlayerState arrives. It stays set even if no session is connected.
        this.playing = true;

        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                castSession.getRemoteMediaClient().play();
            }
        });
    }

    @Override
    public void pause() {
        this.playing = false;

        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                castSession.getRemoteMediaClient().pause();
            }
        });
    }

    @Override
    public void seek(final double position) {
        if (this.isLive()) {
            return;
        }

        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                castSession.getRemoteMediaClient().seek((long) (position * 1000));
            }
        });
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public boolean isPaused() {
        if (this.playerState != null) {
            return !this.playerState.isPlaying();
        }

        return !this.playing;
    }

    @Override
    public boolean isPlaying() {
        if (this.playerState != null) {
            return this.playerState.isPlaying();
        }

        return this.playing;
    }

    @Override
    public boolean isStalled() {
        if (this.playerState != null) {
            return this.playerState.isStalled();
        }

        return false;
    }

    @Override
    public void mute() {
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                // muted is only written here on failure. On success it is read back from the
                // session in updateFromCast.
                try {
                    castSession.setMute(true);
                } catch (IOException e) {
                    log.debug("Could not mute cast", e);
                    muted = false;
                }
            }
        });
    }

    @Override
    public void unmute() {
        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                try {
                    castSession.setMute(false);
                } catch (IOException e) {
                    log.debug("Could not unmute cast.", e);
                    muted = true;
                }
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        // Clamped into 0..100, for example 150 becomes 100 and -5 becomes 0. The field is stored
        // before posting, so getVolume returns the request even without a connected session.
        final int clampedVolume = this.volume = Math.min(Math.max(volume, 0), 100);

        MediaUtils.runOnMainThread(this.handler, new Runnable() {
            @Override
            public void run() {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

                if (!MediaUtils.isCastSessionConnected(castSession)) {
                    return;
                }

                try {
                    // The session receives a fraction: 40 is sent as 0.4.
                    castSession.setVolume(clampedVolume / 100d);
                } catch (IOException e) {
                    log.debug("Could not set cast volume.", e);
                }

                // A positive volume while muted also unmutes. The field is read at run time, so a
                // later setVolume call may have changed it by then.
                if (isMuted() && CastPlaybackService.this.volume > 0) {
                    unmute();
                }
            }
        });
    }

    @Override
    public int getVolume() {
        return this.volume;
    }

    @Override
    public boolean isLive() {
        if (this.playerState != null) {
            return this.playerState.isLive();
        }

        return false;
    }

    @Override
    public void timeShift(double targetTime) {
        if (this.getCastService() != null) {
            this.getCastService().sendRemoteCall("timeShift", targetTime);
        }
    }

    /**
     * Follows seek, which does nothing while the stream is live.
     */
    @Override
    public boolean isSeekable() {
        return !this.isLive();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Zero and negative speeds are ignored; there is no upper bound. The value is stored
        // locally, and getPlaybackSpeed returns the requested speed rather than one reported by
        // the receiver.
        if (speed <= 0) {
            return;
        }

        this.playbackSpeed = speed;
        this.getCastService().sendRemoteCall("setPlaybackSpeed", speed);
    }

    @Override
    public float getPlaybackSpeed() {
        return this.playbackSpeed;
    }

    @Override
    public double getVideoBufferLength() {
        if (this.playerState == null) {
            return 0;
        }

        return this.playerState.getVideoBufferLength();
    }

    @Override
    public double getAudioBufferLength() {
        if (this.playerState == null) {
            return 0;
        }

        return this.playerState.getAudioBufferLength();
    }

    /**
     * Remembers the last cast state, starting at NO_DEVICES_AVAILABLE. CastAvailableEvent is
     * dispatched when leaving NO_DEVICES_AVAILABLE or entering it. Moves between two other states dispatch nothing, and a repeated
     * state is ignored.
     */
    private CastStateListener castStateListener = new CastStateListener() {
        private int state = CastState.NO_DEVICES_AVAILABLE;

        @Override
        public void onCastStateChanged(int newState) {
            if (newState == this.state) {
                return;
            }

            if (this.state == CastState.NO_DEVICES_AVAILABLE) {
                getEventEmitter().dispatch(OnCastAvailableListener.class, new CastAvailableEvent());
            } else if (newState == CastState.NO_DEVICES_AVAILABLE) {
                getEventEmitter().dispatch(OnCastAvailableListener.class, new CastAvailableEvent());
            }

            this.state = newState;
        }
    };

    private OnCastStartedListener castStartedListener = new OnCastStartedListener() {
        @Override
        public void onCastStarted(CastStartedEvent event) {
            // Local state is reset on every cast start. If a session is connected, volume and mute
            // are pulled at once, so they are correct before the first volume callback.
            resetState();

            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

            if (!MediaUtils.isCastSessionConnected(castSession)) {
                return;
            }

            castSession.addCastListener(castVolumeListener);
            updateFromCast();
        }
    };

    private Cast.Listener castVolumeListener = new Cast.Listener() {
        @Override
        public void onVolumeChanged() {
            updateFromCast();
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            handlePlayerState(event.getPlayerState());
        }
    };

    /**
     * The volume is truncated to a percentage, for example 0.756 becomes 75. Muted or Unmuted is
     * dispatched only when the flag actually flips, so repeated volume callbacks stay silent.
     */
    private void updateFromCast() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        if (!MediaUtils.isCastSessionConnected(castSession)) {
            return;
        }

        boolean wasMuted = this.muted;

        this.volume = (int) (castSession.getVolume() * 100);
        this.muted = castSession.isMute();

        if (this.muted != wasMuted) {
            if (this.muted) {
                getEventEmitter().dispatch(OnMutedListener.class, new MutedEvent());
            } else {
                getEventEmitter().dispatch(OnUnmutedListener.class, new UnmutedEvent());
            }
        }
    }

    /**
     * The first state after activation reports finished, otherwise playing or paused. Later states
     * report finished only on entering the ended state, and that takes precedence over a playing
     * change in the same update. Leaving the ended state reports only a playing change.
     */
    private void handlePlayerState(PlayerState newPlayerState) {
        PlayerState oldPlayerState = this.playerState;
        this.playerState = newPlayerState;

        if (oldPlayerState == null) {
            // State init
            if (newPlayerState.hasEnded()) {
                getEventEmitter().dispatch(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
            } else {
                if (newPlayerState.isPlaying()) {
                    getEventEmitter().dispatch(OnCastPlayingListener.class, new CastPlayingEvent());
                } else {
                    getEventEmitter().dispatch(OnCastPausedListener.class, new CastPausedEvent());
                }
            }

            return;
        }

        if (newPlayerState.hasEnded() != oldPlayerState.hasEnded() && newPlayerState.hasEnded()) {
            getEventEmitter().dispatch(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
        } else if (newPlayerState.isPlaying() != oldPlayerState.isPlaying()) {
            if (newPlayerState.isPlaying()) {
                getEventEmitter().dispatch(OnCastPlayingListener.class, new CastPlayingEvent());
            } else {
                getEventEmitter().dispatch(OnCastPausedListener.class, new CastPausedEvent());
            }
        }
    }

    private EventBus getEventEmitter() {
        return this.locator.getService(EventBus.class);
    }

    private CastService getCastService() {
        return this.locator.getService(CastService.class);
    }
}
