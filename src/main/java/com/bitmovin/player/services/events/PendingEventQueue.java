/*
 * Holds listener-class and event pairs in arrival order and hands them to the event bus only when
 * flushPending is called, so callers can defer delivery. flushPending calls dispatch rather than
 * dispatchOrQueue, so this class does not hold an event back for listeners registered later.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Collects events and dispatches them to the event bus when flushed.
 */
public class PendingEventQueue {
    private Queue<PendingEvent> pending;
    private EventBus bus;

    public PendingEventQueue(EventBus eventBus) {
        this.pending = new LinkedBlockingQueue<PendingEvent>();
        this.bus = eventBus;
    }

    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueue(Class<T> listenerClass, U event) {
        pending.add(new PendingEvent<U, T>(listenerClass, event));
    }

    public void flushPending() {
        // Loops until the queue is empty and dispatches events in the order they were enqueued.
        while (pending.peek() != null) {
            PendingEvent pendingEvent = pending.poll();
            bus.dispatch(pendingEvent.getListenerClass(), pendingEvent.getEvent());
        }
    }

    /**
     * Keeps the listener class with its event so the generic types still match when the pair is
     * dispatched later.
     */
    private static class PendingEvent<U extends BitmovinPlayerEvent, T extends EventListener<U>> {
        private Class<T> listenerClass;
        private U event;

        public PendingEvent(Class<T> listenerClass, U event) {
            this.listenerClass = listenerClass;
            this.event = event;
        }

        public Class<T> getListenerClass() {
            return listenerClass;
        }

        public U getEvent() {
            return event;
        }
    }
}
