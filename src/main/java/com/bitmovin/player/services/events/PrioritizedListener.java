package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.listener.EventListener;

/**
 * A listener together with the priority it was added with. Two entries are equal when they hold
 * the same listener instance with the same priority.
 */
public class PrioritizedListener {
    private final int priority;
    private final EventListener listener;

    public PrioritizedListener(int priority, EventListener listener) {
        this.priority = priority;
        this.listener = listener;
    }

    public int getPriority() {
        return priority;
    }

    public EventListener getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrioritizedListener)) {
            return false;
        }
        PrioritizedListener other = (PrioritizedListener) o;
        return priority == other.priority && listener == other.listener;
    }

    @Override
    public int hashCode() {
        return 31 * priority + System.identityHashCode(listener);
    }
}
