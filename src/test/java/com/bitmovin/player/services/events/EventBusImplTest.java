/*
 * Checks EventBusImpl dispatch order, removal and queuing with OnPlayListener instances that
 * append their name to calls, so the list records which listeners ran and in what order.
 */
package com.bitmovin.player.services.events;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EventBusImplTest {

    private final List<String> calls = new ArrayList<>();

    private OnPlayListener listener(final String name) {
        return new OnPlayListener() {
            @Override
            public void onPlay(PlayEvent event) {
                calls.add(name);
            }
        };
    }

    @Test
    public void highPriorityListenersComeFirstAndRemovedOnesAreSkipped() {
        EventBusImpl bus = new EventBusImpl();
        OnPlayListener low = listener("low");
        OnPlayListener first = listener("first");
        OnPlayListener second = listener("second");
        bus.addLowPriorityListener(low);
        bus.addListener(first);
        bus.addListener(second);
        // The low-priority listener was added first yet runs last, while the two normal listeners
        // run in the order they were added.
        bus.dispatch(OnPlayListener.class, new PlayEvent(1));
        assertEquals(Arrays.asList("first", "second", "low"), calls);

        calls.clear();
        bus.removeListener(first);
        bus.removeLowPriorityListener(low);
        // After each listener is removed from its own priority list, only second is left.
        bus.dispatch(OnPlayListener.class, new PlayEvent(2));
        assertEquals(Arrays.asList("second"), calls);
    }

    @Test
    public void dispatchOrQueueHoldsEventsUntilAListenerIsAdded() {
        EventBusImpl bus = new EventBusImpl();
        // This plain dispatch finds no listener and is dropped. The queued event is delivered when
        // the listener is added, giving exactly one call.
        bus.dispatch(OnPlayListener.class, new PlayEvent(1));
        bus.dispatchOrQueue(OnPlayListener.class, new PlayEvent(2));
        bus.addListener(listener("late"));
        assertEquals(Arrays.asList("late"), calls);
    }
}
