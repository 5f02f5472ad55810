/*
 * Holds the domain, key and version sent as the JSON body of a license request. Only the domain
 * has a getter, which builds the Origin header.
 */
package com.bitmovin.player.services.license;

public class LicenseRequestData {

  @com.google.gson.annotations.SerializedName("domain")
  private String domain;

  @com.google.gson.annotations.SerializedName("key")
  private String key;

  @com.google.gson.annotations.SerializedName("version")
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
