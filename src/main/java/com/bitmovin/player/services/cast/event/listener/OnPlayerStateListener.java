package com.bitmovin.player.services.cast.event.listener;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;

/**
 * Listener for {@link PlayerStateEvent}s.
 */
public interface OnPlayerStateListener extends EventListener<PlayerStateEvent> {

    /**
     * Is called when a {@link PlayerStateEvent} occurs.
     *
     * @param event the event.
     */
    void onPlayerState(PlayerStateEvent event);
}
