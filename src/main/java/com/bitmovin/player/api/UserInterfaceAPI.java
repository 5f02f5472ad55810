/*
 * Declares UI controls: visibility, poster image, and enter/exit/query pairs for fullscreen and
 * picture-in-picture.
 */
package com.bitmovin.player.api;

public interface UserInterfaceAPI {
    void setUiVisible(boolean value);
    boolean isUiVisible();

    void setPosterImage(String url, boolean force);

    /* Fullscreen */
    void enterFullscreen();
    void exitFullscreen();
    boolean isFullscreen();

    /* PiP */
    void enterPictureInPicture();
    void exitPictureInPicture();
    boolean isPictureInPicture();
    boolean isPictureInPictureAvailable();
}
