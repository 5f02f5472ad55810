/*
 * Mirrors the latest PlayerState pushed by the cast service and answers PlaybackInfo queries from
 * it. Every getter returns 0 before the first state arrives and after deactivation. A
 * CastTimeUpdatedEvent is dispatched only when the current time or the duration differs from the
 * previous state. Live sources report an infinite duration. A max time shift is reported only when
 * time shift is enabled and its size exceeds the maximum buffer.
 */
package com.bitmovin.player.services.time;

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.cast.CastService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.events.EventBus;
import com.bitmovin.player.services.playback.LiveService;

/**
 * Receives {@link PlayerState} updates from cast and uses this information if
 * the player delegates the handling of playback to cast.
 */
public class CastTimeService extends BaseService implements PlaybackInfo {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(CastTimeService.class);

    private PlayerState playerState;

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            PlayerState old = playerState;
            final PlayerState newState = event.getPlayerState();
            playerState = newState;
            // The first state always dispatches an event. A change in time shift alone dispatches
            // nothing.
            if (old == null || old.getCurrentTime() != newState.getCurrentTime() || old.getDuration() != newState.getDuration()) {
                getEventService().dispatch(OnCastTimeUpdatedListener.class, new CastTimeUpdatedEvent());
            }
        }
    };

    public CastTimeService(ServiceManager locator) {
        super(PlaybackInfo.class, locator);
    }

    @Override
    public void activate() {
        super.activate();
        getCastService().addListener(playerStateListener);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Clearing the state makes the getters fall back to 0 until new cast updates arrive.
        playerState = null;
        getCastService().removeListener(playerStateListener);
    }

    @Override
    public double getCurrentTime() {
        return playerState != null ? playerState.getCurrentTime() : 0;
    }

    @Override
    public double getDuration() {
        // The live check runs before the state check, so a live source reports infinity even
        // before any cast state exists.
        if (getLiveService().isLive()) {
            return Double.POSITIVE_INFINITY;
        }
        return playerState != null ? playerState.getDuration() : 0;
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackConfiguration config = getConfigService().getPlayerConfiguration().getPlaybackConfiguration();
        if (config.getTimeShiftEnabled() && playerState != null) {
            double timeShift = playerState.getMaxTimeShift();
            // The size is compared, and the value is returned with its sign. With a 30 s maximum
            // buffer, -120 is returned, while -20 gives 0.
            if (Math.abs(timeShift) > getConfigService().getMaxBufferSeconds()) {
                return timeShift;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public double getTimeShift() {
        return playerState != null ? playerState.getTimeShift() : 0;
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

    private CastService getCastService() {
        return locator.getService(CastService.class);
    }
}
