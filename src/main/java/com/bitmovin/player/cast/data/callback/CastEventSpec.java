package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

/**
 * Describes an event forwarded by the receiver: the class its "data" is read into and the listener
 * that receives it.
 */
public class CastEventSpec<E extends BitmovinPlayerEvent> {

    private final Class<E> eventClass;
    private final Class<? extends EventListener<E>> listenerClass;

    public CastEventSpec(Class<E> eventClass, Class<? extends EventListener<E>> listenerClass) {
        this.eventClass = eventClass;
        this.listenerClass = listenerClass;
    }

    public Class<E> getEventClass() {
        return eventClass;
    }

    public Class<? extends EventListener<E>> getListenerClass() {
        return listenerClass;
    }
}
