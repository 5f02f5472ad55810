package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CueExitEvent;

/**
 * Listener for {@link CueExitEvent}s.
 */
public interface OnCueExitListener extends EventListener<CueExitEvent> {

    /**
     * Is called when a {@link CueExitEvent} occurs.
     *
     * @param event the event.
     */
    void onCueExit(CueExitEvent event);
}
