package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekEvent;

/**
 * Listener for {@link SeekEvent}s.
 */
public interface OnSeekListener extends EventListener<SeekEvent> {

    /**
     * Is called when a {@link SeekEvent} occurs.
     *
     * @param event the event.
     */
    void onSeek(SeekEvent event);
}
