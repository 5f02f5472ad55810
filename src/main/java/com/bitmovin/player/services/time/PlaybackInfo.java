package com.bitmovin.player.services.time;

import com.bitmovin.player.services.Service;

/**
 * Playback times of one engine, in seconds.
 */
public interface PlaybackInfo extends Service {
    double getCurrentTime();

    /**
     * @return the duration, or positive infinity for a live stream
     */
    double getDuration();

    /**
     * @return the furthest time shift allowed, 0 or less
     */
    double getMaxTimeShift();

    /**
     * @return the current offset from the live edge, 0 or less
     */
    double getTimeShift();
}
