package com.bitmovin.player.services.playback;

import com.bitmovin.player.services.Service;

/**
 * Playback control of one engine: the local player or the cast receiver. Times are in seconds.
 */
public interface LiveService extends Service {
    void play();

    void pause();

    void seek(double time);

    /**
     * Moves a live stream to the given offset from the live edge (0 or less), or to the given
     * wall-clock time in seconds since 1970 when it is positive.
     */
    void timeShift(double targetTime);

    boolean isMuted();

    boolean isPaused();

    boolean isPlaying();

    boolean isStalled();

    boolean isLive();

    /**
     * @return whether the current stream can be seeked in
     */
    boolean isSeekable();

    void mute();

    void unmute();

    void setVolume(int volume);

    int getVolume();

    void setPlaybackSpeed(float speed);

    float getPlaybackSpeed();

    /**
     * @return the seconds of video buffered ahead of the current position
     */
    double getVideoBufferLength();

    /**
     * @return the seconds of audio buffered ahead of the current position
     */
    double getAudioBufferLength();
}
