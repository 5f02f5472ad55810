/*
 * Wraps one PlayerState in a player event; DefaultCastService builds it from receiver messages
 * with callback id 0, skipping null states, and dispatches it to OnPlayerStateListener listeners.
 */
package com.bitmovin.player.services.cast.event.data;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;
import com.google.gson.annotations.SerializedName;

public class PlayerStateEvent extends BitmovinPlayerEvent {

    @SerializedName("playerState")
    private PlayerState playerState;

    public PlayerStateEvent(PlayerState playerState) {
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }
}
