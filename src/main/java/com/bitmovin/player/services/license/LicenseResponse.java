/*
 * Holds a license answer's status and message, either parsed from server JSON or built locally.
 * isGranted is true only for the status granted, so a null status counts as not granted.
 */
package com.bitmovin.player.services.license;

public class LicenseResponse {

  @com.google.gson.annotations.SerializedName("status")
  private String status;

  @com.google.gson.annotations.SerializedName("message")
  private String message;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public boolean isGranted() {
    return org.apache.commons.lang3.StringUtils.equals(getStatus(), "granted");
  }
}
