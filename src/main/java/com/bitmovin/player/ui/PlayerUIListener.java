package com.bitmovin.player.ui;

/**
 * Receives the notifications the web UI sends to the native side.
 */
public interface PlayerUIListener {

    /**
     * Called once the web UI has loaded and built its controls.
     */
    void uiReady();

    /**
     * Called with the size of the web UI.
     *
     * @param width  the width of the web UI.
     * @param height the height of the web UI.
     */
    void setUiSizes(double width, double height);
}
