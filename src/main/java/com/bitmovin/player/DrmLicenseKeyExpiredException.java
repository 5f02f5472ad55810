package com.bitmovin.player;

import java.io.IOException;

/**
 * Thrown when reading an offline source whose DRM licence has no time left.
 */
public class DrmLicenseKeyExpiredException extends IOException {

  public DrmLicenseKeyExpiredException() {
    super();
  }
}
