package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueEnterEvent;

/**
 * Listener for {@link CueEnterEvent}s.
 */
public interface OnCueEnterListener extends EventListener<CueEnterEvent> {

    /**
     * Is called when a {@link CueEnterEvent} occurs.
     *
     * @param event the event.
     */
    void onCueEnter(CueEnterEvent event);
}
