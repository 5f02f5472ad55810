package com.bitmovin.player.services.events;

import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list kept in the order of its comparator: add inserts before the first element that the new
 * one sorts ahead of, so elements that never sort ahead keep their insertion order. Iteration
 * works on a snapshot, so listeners may add or remove listeners while an event is dispatched.
 */
public class PriorityListenerQueue<E> extends CopyOnWriteArrayList<E> {
    private final Comparator<E> comparator;

    public PriorityListenerQueue(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    @Override
    public synchronized boolean add(E element) {
        int index = 0;
        for (E existing : this) {
            if (comparator.compare(element, existing) < 0) {
                break;
            }
            index++;
        }
        add(index, element);
        return true;
    }
}
