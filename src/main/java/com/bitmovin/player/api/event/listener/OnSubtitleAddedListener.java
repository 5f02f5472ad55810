package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleAddedEvent;

/**
 * Listener for {@link SubtitleAddedEvent}s.
 */
public interface OnSubtitleAddedListener extends EventListener<SubtitleAddedEvent> {

    /**
     * Is called when a {@link SubtitleAddedEvent} occurs.
     *
     * @param event the event.
     */
    void onSubtitleAdded(SubtitleAddedEvent event);
}
