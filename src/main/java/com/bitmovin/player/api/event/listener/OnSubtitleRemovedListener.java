package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;

/**
 * Listener for {@link SubtitleRemovedEvent}s.
 */
public interface OnSubtitleRemovedListener extends EventListener<SubtitleRemovedEvent> {

    /**
     * Is called when a {@link SubtitleRemovedEvent} occurs.
     *
     * @param event the event.
     */
    void onSubtitleRemoved(SubtitleRemovedEvent event);
}
