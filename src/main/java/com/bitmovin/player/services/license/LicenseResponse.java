package com.bitmovin.player.services.license;

public class LicenseResponse {

  @com.google.a.a.c(a = "status")
  private String status;

  @com.google.a.a.c(a = "message")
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
    return org.apache.a.b.c.a(getStatus(), "granted");
  }
}
