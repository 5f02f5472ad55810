// Stand-in for the IMA SDK (older API): why an ad could not be loaded, with a VAST error code.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    private final int errorCodeNumber;

    AdError(int errorCodeNumber, String message) {
        super(message);
        this.errorCodeNumber = errorCodeNumber;
    }

    public int getErrorCodeNumber() {
        return errorCodeNumber;
    }
}
