package com.bitmovin.player.services.license;

/**
 * Receives the answer of the licence server.
 */
public interface LicenseCallback {
  void onResponse(LicenseResponse response);
}
