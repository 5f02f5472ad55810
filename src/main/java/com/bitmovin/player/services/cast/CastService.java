package com.bitmovin.player.services.cast;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.Service;

/**
 * Talks to the receiver of the connected cast session: remote method calls and the receiver
 * configuration go out, and the events and player states the receiver reports come back to the
 * listeners added here.
 */
public interface CastService extends Service {
    /**
     * Adds a listener for the events reported by the receiver.
     */
    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /**
     * Calls a method of the receiver's player with the given arguments.
     */
    void sendRemoteCall(String methodName, Object... args);

    /**
     * Sends the remote control configuration to the receiver.
     */
    void sendReceiverConfig();
}
