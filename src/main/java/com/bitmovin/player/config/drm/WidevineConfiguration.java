package com.bitmovin.player.config.drm;

import com.google.android.exoplayer2.C;

/**
 * DRM configuration for Widevine.
 */
public class WidevineConfiguration extends DRMConfiguration {
    /**
     * The Widevine system id. Every WidevineConfiguration returns this very object from getUuid,
     * so it can be compared with ==.
     */
    public static final java.util.UUID UUID = C.WIDEVINE_UUID;

    /**
     * null leaves the device's default security level.
     */
    private String preferredSecurityLevel;

    /**
     * @param licenseUrl the URL of the Widevine license server.
     * */
    public WidevineConfiguration(String licenseUrl) {
        super(UUID, licenseUrl);
    }

    /**
     * Returns the Widevine security level to request from the device, such as "L3".
     *
     * @return the preferred security level, or null for the device default.
     */
    public String getPreferredSecurityLevel() {
        return preferredSecurityLevel;
    }

    /**
     * Sets the Widevine security level to request from the device.
     *
     * @param preferredSecurityLevel the security level, such as "L3", or null for the default.
     */
    public void setPreferredSecurityLevel(String preferredSecurityLevel) {
        this.preferredSecurityLevel = preferredSecurityLevel;
    }
}
