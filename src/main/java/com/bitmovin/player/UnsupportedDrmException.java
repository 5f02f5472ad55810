package com.bitmovin.player;

/**
 * Unchecked exception for a DRM scheme that is not supported, by the player or by the device.
 */
public class UnsupportedDrmException extends RuntimeException {

  public UnsupportedDrmException(String message) {
    super(message);
  }

  public UnsupportedDrmException(Throwable cause) {
    super(cause);
  }
}
