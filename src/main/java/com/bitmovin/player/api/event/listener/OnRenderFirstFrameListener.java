package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;

/**
 * Listener for {@link RenderFirstFrameEvent}s.
 */
public interface OnRenderFirstFrameListener extends EventListener<RenderFirstFrameEvent> {

    /**
     * Is called when a {@link RenderFirstFrameEvent} occurs.
     *
     * @param event the event.
     */
    void onRenderFirstFrame(RenderFirstFrameEvent event);
}
