package com.bitmovin.player.api;

/**
 * Controls casting of the current content to a remote (Cast) device.
 */
public interface RemoteControlAPI {

    /**
     * Lets the user pick a cast device and starts casting on it.
     */
    void castVideo();

    /**
     * Lets the user stop casting.
     */
    void castStop();

    /**
     * @return true while a cast session is connected.
     */
    boolean isCasting();

    /**
     * @return true if a cast device is available.
     */
    boolean isCastAvailable();
}
