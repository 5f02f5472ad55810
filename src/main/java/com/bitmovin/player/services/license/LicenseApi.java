package com.bitmovin.player.services.license;

import com.bitmovin.player.services.Service;

/**
 * Checks the player licence.
 */
public interface LicenseApi extends Service {
  LicenseStatus getLicenseStatus();
}
