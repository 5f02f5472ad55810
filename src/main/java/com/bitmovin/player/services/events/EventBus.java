package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.services.Service;

/**
 * Routes events to listeners grouped by listener interface. High priority listeners are notified
 * before low priority ones. Only dispatchOrQueue holds back an event for an interface that has no
 * listener yet. Plain dispatch drops such an event. Adding and removing must use the matching pair
 * of methods, because each pair works on its own priority.
 */
public interface EventBus extends Service {
    /**
     * Dispatches a new event to the given listener.
     * <p/>
     *
     * @param listenerClass The listener interface.
     * @param event         The event instance.
     * @param <U>           The type of event to dispatch.
     * @param <T>           The type of listener to which the event will be dispatched.
     */
    <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatch(Class<T> listenerClass, U event);

    /**
     * Dispatches a new event to the given listener, or queues it until a listener of that class is added
     * if none is registered yet.
     * <p/>
     *
     * @param listenerClass The class of the listener.
     * @param event         The event instance.
     * @param <U>           The type of event to dispatch.
     * @param <T>           The type of listener to which the event will be dispatched.
     */
    <U extends BitmovinPlayerEvent, T extends EventListener<U>> void dispatchOrQueue(Class<T> listenerClass, U event);

    /**
     * Adds a new listener to the list of high priority listeners.
     * <p/>
     *
     * @param listener The listener that is interested in the notifications.
     */
    void addListener(EventListener listener);

    /**
     * Adds a new listener to the list of low priority listeners (will be notified after high priority listeners).
     * <p/>
     *
     * @param listener The listener that is interested in the notifications.
     */
    void addLowPriorityListener(EventListener listener);

    /**
     * Removes the given listener from the list of high priority listeners.
     * <p/>
     *
     * @param listener To remove.
     */
    void removeListener(EventListener listener);

    /**
     * Removes the given listener from the list of low priority listeners.
     * <p/>
     *
     * @param listener To remove.
     */
    void removeLowPriorityListener(EventListener listener);
}
