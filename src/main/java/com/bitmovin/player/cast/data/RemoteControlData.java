package com.bitmovin.player.cast.data;

/**
 * Content of a {@link RemoteControlMessage}. Gson writes the fields of the implementing class.
 */
public interface RemoteControlData {
}
