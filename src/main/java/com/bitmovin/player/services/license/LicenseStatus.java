package com.bitmovin.player.services.license;

/**
 * The outcome of the licence check: pending until the server has answered.
 */
public enum LicenseStatus {
  PENDING,
  GRANTED,
  DENIED
}
