package com.bitmovin.player.offline;

/**
 * Remaining lifetime of a stored offline DRM license, in seconds.
 */
public class DrmLicenseInformation {
    private final long licenseDuration;
    private final long playbackDuration;

    public DrmLicenseInformation(long licenseDuration, long playbackDuration) {
        this.licenseDuration = licenseDuration;
        this.playbackDuration = playbackDuration;
    }

    /**
     * Seconds the license stays valid.
     */
    public long getLicenseDuration() {
        return licenseDuration;
    }

    /**
     * Seconds of playback left once playback has started.
     */
    public long getPlaybackDuration() {
        return playbackDuration;
    }
}
