package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleChangedEvent;

/**
 * Listener for {@link SubtitleChangedEvent}s.
 */
public interface OnSubtitleChangedListener extends EventListener<SubtitleChangedEvent> {

    /**
     * Is called when a {@link SubtitleChangedEvent} occurs.
     *
     * @param event the event.
     */
    void onSubtitleChanged(SubtitleChangedEvent event);
}
