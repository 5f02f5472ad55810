package com.bitmovin.player.services.license;

public class LicenseRequestData {

  @com.google.a.a.c(a = "domain")
  private String domain;

  @com.google.a.a.c(a = "key")
  private String key;

  @com.google.a.a.c(a = "version")
  private String version;

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
