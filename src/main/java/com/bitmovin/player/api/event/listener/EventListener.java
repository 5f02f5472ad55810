package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

/**
 * Common type of all event listeners. It declares no method: each sub-interface On<i>X</i>Listener
 * declares exactly one, on<i>X</i>, taking the event. The event bus derives that name from the
 * sub-interface's name and registers a listener under the first interface its class implements.
 *
 * @param <E> the type of event the listener handles.
 */
public interface EventListener<E extends BitmovinPlayerEvent> {
}
