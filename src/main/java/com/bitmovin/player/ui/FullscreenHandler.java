package com.bitmovin.player.ui;

/**
 * Carries out the fullscreen requests of a player view, and follows the lifecycle of the activity
 * that hosts it.
 */
public interface FullscreenHandler {

    /**
     * Called when the player view requests to enter fullscreen.
     */
    void onFullscreenRequested();

    /**
     * Called when the player view requests to exit fullscreen.
     */
    void onFullscreenExitRequested();

    /**
     * Called when the hosting activity resumes.
     */
    void onResume();

    /**
     * Called when the hosting activity pauses.
     */
    void onPause();

    /**
     * Called when the player view is destroyed.
     */
    void onDestroy();

    /**
     * @return true if the player view is in fullscreen.
     */
    boolean isFullScreen();
}
