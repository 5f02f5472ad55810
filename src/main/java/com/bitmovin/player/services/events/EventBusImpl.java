/*
 * Routes player events to listeners grouped by the first interface their class implements, and
 * uses reflection to find and call the handler method on each. Normal listeners get priority 0 and
 * low-priority ones get -1. When no listener is registered, dispatchOrQueue keeps the event in a
 * per-interface FIFO queue. Adding a listener for that interface replays those queued events
 * through dispatch. All public methods synchronize on the bus, so dispatching, registration and
 * flushing do not interleave.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.BaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventBusImpl extends BaseService implements EventBus {
    private static final Logger log = LoggerFactory.getLogger(EventBusImpl.class);

    /**
     * Keyed by listener interface. An entry is created on the first add and is not dropped when
     * its listeners are removed, which is why invokeListeners also checks for an empty queue.
     */
    private Map<Class, PriorityListenerQueue<PrioritizedListener>> listeners;
    private Map<Class, Method> handlerMethods;
    private Map<Class, Queue<BitmovinPlayerEvent>> pendingEvents;

    private Comparator<PrioritizedListener> priorityComparator = new Comparator<PrioritizedListener>() {
        @Override
        public int compare(PrioritizedListener lhs, PrioritizedListener rhs) {
            return compareListeners(lhs, rhs);
        }

        // Orders higher priority first. With lhs at 0 and rhs at -1 the result is -1 - 0 = -1, so
        // the normal listener sorts before the low-priority one. Distinct entries with equal
        // priority return 1 rather than 0, so they are never reported as equal.
        public int compareListeners(PrioritizedListener lhs, PrioritizedListener rhs) {
            if (lhs.equals(rhs)) {
                return 0;
            } else if (lhs.getPriority() == rhs.getPriority()) {
                return 1;
            }

            return rhs.getPriority() - lhs.getPriority();
        }
    };

    public EventBusImpl() {
        super(EventBus.class);
        this.listeners = new HashMap<Class, PriorityListenerQueue<PrioritizedListener>>();
        this.handlerMethods = new HashMap<Class, Method>();
        this.pendingEvents = new HashMap<Class, Queue<BitmovinPlayerEvent>>();
    }

    @Override
    public synchronized <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatch(Class<T> listenerClass, U event) {
        invokeListeners(listenerClass, event);
    }

    @Override
    public synchronized <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatchOrQueue(Class<T> listenerClass, U event) {
        if (!invokeListeners(listenerClass, event)) {
            queueEvent(listenerClass, event);
        }
    }

    private <U extends BitmovinPlayerEvent, T extends EventListener<U>> boolean invokeListeners(Class<T> listenerClass, U event) {
        List<PrioritizedListener> listeners = this.listeners.get(listenerClass);

        // Returning false makes dispatchOrQueue queue the event, and an emptied queue counts the
        // same as none.
        if (listeners == null || listeners.isEmpty()) {
            return false;
        }

        // The timestamp is set again before each listener call, so each listener sees the time of
        // its own invocation on the shared event object.
        for (PrioritizedListener pl : listeners) {
            //set timestamp
            event.setTimestamp(System.currentTimeMillis());

            Method method = null;
            try {
                // The lookup runs only on a cache miss. It picks the first public method with the
                // derived name whose first parameter accepts the event's runtime class.
                if (!handlerMethods.containsKey(listenerClass)) {
                    // the handler method is named after the listener interface, e.g. OnPlayListener -> onPlay
                    String className = listenerClass.getSimpleName();
                    String methodName = Character.toLowerCase(className.charAt(0)) + className.substring(1);
                    methodName = methodName.replace("Listener", "");

                    for (Method m : listenerClass.getMethods()) {
                        if (methodName.equals(m.getName())
                                && m.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                            method = m;
                            break;
                        }
                    }

                    if (method != null) {
                        handlerMethods.put(listenerClass, method);
                    } else {
                        // Nothing is cached when no method matches, so the search repeats for the
                        // next listener.
                        throw new NoSuchMethodException();
                    }

                }
                handlerMethods.get(listenerClass).invoke(pl.getListener(), event);
            } catch (Exception e) {
                // A failure in one listener is logged and the loop moves on to the next one. The
                // method still returns true, so the event is not queued.
                log.debug("Could not call event method on listener");
            }
        }
        return true;
    }

    @Override
    public synchronized void addListener(EventListener listener) {
        addListenerWithPriority(0, listener);
    }

    @Override
    public synchronized void addLowPriorityListener(EventListener listener) {
        addListenerWithPriority(-1, listener);
    }

    private void addListenerWithPriority(int priority, EventListener listener) {
        // The key is the first interface declared directly by the listener's class, so an
        // anonymous OnPlayListener is keyed as OnPlayListener. It must equal the class passed to
        // dispatch for the listener to be reached.
        Class listenerClass = listener.getClass().getInterfaces()[0];
        if (!this.listeners.containsKey(listenerClass)) {
            this.listeners.put(listenerClass, new PriorityListenerQueue<PrioritizedListener>(priorityComparator));
        }
        this.listeners.get(listenerClass).add(new PrioritizedListener(priority, listener));
        // Runs after the add so that queued events reach the new listener, together with any
        // others already registered for that interface.
        flushQueue(listenerClass);
    }

    @Override
    public synchronized void removeListener(EventListener listener) {
        removeListenerWithPriority(0, listener);
    }

    @Override
    public synchronized void removeLowPriorityListener(EventListener listener) {
        removeListenerWithPriority(-1, listener);
    }

    private void removeListenerWithPriority(int priority, EventListener listener) {
        Class listenerClass = listener.getClass().getInterfaces()[0];
        if (this.listeners.containsKey(listenerClass)) {
            // The entry to remove is rebuilt from the listener and the same priority value that
            // the matching add method used.
            this.listeners.get(listenerClass).remove(new PrioritizedListener(priority, listener));
        }
    }

    private <U extends BitmovinPlayerEvent, T extends EventListener<U>> void queueEvent(Class<T> listenerClass, U event) {
        Queue<BitmovinPlayerEvent> queue = pendingEvents.get(listenerClass);
        if (queue == null) {
            queue = new LinkedBlockingQueue<BitmovinPlayerEvent>();
            pendingEvents.put(listenerClass, queue);
        }
        queue.add(event);
    }

    private synchronized void flushQueue(Class listenerClass) {
        Queue<BitmovinPlayerEvent> queue = pendingEvents.get(listenerClass);
        if (queue == null)
            return;
        BitmovinPlayerEvent event;
        // Drains through dispatch rather than dispatchOrQueue, so a drained event is never queued
        // again.
        while ((event = queue.poll()) != null) {
            dispatch(listenerClass, event);
        }
    }
}
