/*
 * Runs the player's license check as a service. The constructor builds a LicenseRequest from the
 * configured URL and timeout. activate fills the request data from configuration and sends it
 * after a delay on the main thread. The callback then maps the answer to GRANTED or DENIED,
 * starting from PENDING. isActive checks skip the send or the answer once the service is no longer
 * active.
 */
package com.bitmovin.player.services.license;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.services.BaseService;
import com.bitmovin.player.services.ServiceManager;
import com.bitmovin.player.services.config.ConfigProvider;
import com.bitmovin.player.services.error.ErrorService;

import java.net.MalformedURLException;
import java.net.URL;

public class LicenseService extends BaseService implements LicenseApi {

  private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(LicenseService.class);

  private LicenseCallback licenseCallback = new LicenseCallback() {
    @Override
    public void onResponse(LicenseResponse response) {
      if (!isActive()) {
        return;
      }

      if (response.isGranted()) {
        licenseStatus = LicenseStatus.GRANTED;
      } else {
        licenseStatus = LicenseStatus.DENIED;

        // Without an error service the status still becomes DENIED, but no error is emitted.
        if (getErrorService() == null) {
          return;
        }
        getErrorService().emitError(1016);
      }
    }
  };

  /**
   * Stays PENDING until an answer arrives, and forever if the URL was malformed, because then
   * nothing is sent.
   */
  private LicenseStatus licenseStatus = LicenseStatus.PENDING;
  private LicenseRequestData requestData = new LicenseRequestData();
  private LicenseRequest licenseRequest;

  public LicenseService(ServiceManager locator) {
    super(LicenseApi.class, locator);

    ConfigProvider config = getPlayerSettings();

    try {
      licenseRequest = new LicenseRequest(new URL(config.getLicenseUrl()), config.getTimeoutMs());
    } catch (MalformedURLException e) {
      // A null request disables licensing: activate returns early and deactivate skips the cancel.
      licenseRequest = null;
      log.debug("Could not initialize licensing service", e);
    }
  }

  @Override
  public void activate() {
    // licensing is skipped for the "bitmovinTesting" build type
    if (licenseRequest == null || "release".equals("bitmovinTesting")) {
      return;
    }

    super.activate();

    ConfigProvider config = getPlayerSettings();
    // The send waits for the smaller of the licensing delay and the target buffer in milliseconds.
    // For example, a delay of 5000 with a 2.5 s buffer gives 2500.
    int delay = Math.min(
        config.getPlayerConfiguration().getLicensingConfiguration().getDelay(),
        (int) (config.getTargetBufferSeconds() * 1000)
    );

    requestData.setDomain(config.getPackageName2());
    requestData.setKey(config.getLicenseKey());
    requestData.setVersion(config.getVersion());

    // Posting to the main looper runs send on the main thread, where AsyncTask.execute must be
    // called.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        // The delay may outlast activation, so the send is dropped if the service is no longer
        // active.
        if (!isActive()) {
          return;
        }

        licenseRequest.send(licenseCallback, requestData);
      }
    }, delay);
  }

  @Override
  public void deactivate() {
    if (licenseRequest != null) {
      licenseRequest.cancel();
    }

    super.deactivate();
  }

  @Override
  public LicenseStatus getLicenseStatus() {
    return licenseStatus;
  }

  private ConfigProvider getPlayerSettings() {
    return locator.getService(ConfigProvider.class);
  }

  private ErrorService getErrorService() {
    return locator.getService(ErrorService.class);
  }
}
