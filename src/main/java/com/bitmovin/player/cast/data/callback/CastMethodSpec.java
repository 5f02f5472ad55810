package com.bitmovin.player.cast.data.callback;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.lang.reflect.Type;

/**
 * Describes the answer to a remote method call: the type its "returnValue" is read into, and the
 * event, built from that value through the event's one-argument constructor, with its listener.
 *
 * @param <T> the type of the return value.
 */
public class CastMethodSpec<T> {

    private final Class<? extends BitmovinPlayerEvent> eventClass;
    private final Class<T> payloadClass;
    private final Class<? extends EventListener> listenerClass;

    public CastMethodSpec(Class<? extends BitmovinPlayerEvent> eventClass, Class<T> payloadClass,
                          Class<? extends EventListener> listenerClass) {
        this.eventClass = eventClass;
        this.payloadClass = payloadClass;
        this.listenerClass = listenerClass;
    }

    public Class<? extends BitmovinPlayerEvent> getEventClass() {
        return eventClass;
    }

    /**
     * The exact parameter type of the event's constructor.
     */
    public Class<T> getPayloadClass() {
        return payloadClass;
    }

    public Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }

    /**
     * The return value is read as the payload class, so it always fits the event's constructor.
     */
    public Type getResultType() {
        return payloadClass;
    }
}
