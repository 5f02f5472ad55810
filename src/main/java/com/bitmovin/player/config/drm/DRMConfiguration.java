package com.bitmovin.player.config.drm;

import java.util.Map;
import java.util.UUID;

/**
 * Base of the DRM configurations of a source item: the DRM system, its license server and the
 * HTTP headers sent with each license request.
 */
public abstract class DRMConfiguration {
    private UUID uuid;
    private String licenseUrl;
    /**
     * null until headers are set.
     */
    private Map<String, String> httpHeaders;

    /**
     * @param uuid the id of the DRM system, returned as the same object by getUuid.
     * @param licenseUrl the URL of the license server.
     * */
    protected DRMConfiguration(UUID uuid, String licenseUrl) {
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
    }

    /**
     * Returns the id of the DRM system.
     *
     * @return the DRM system id.
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Returns the URL of the license server.
     *
     * @return the license server URL.
     */
    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * Returns the HTTP headers sent with each license request.
     *
     * @return the headers, or null if none were set.
     */
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    /**
     * Sets the HTTP headers sent with each license request.
     *
     * @param httpHeaders the headers, stored as given without a copy.
     */
    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }
}
