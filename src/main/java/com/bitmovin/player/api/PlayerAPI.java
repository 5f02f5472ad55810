/*
 * Declares the player contract that callers program against. It covers the source lifecycle
 * (setup, load, unload, destroy) and the rendering surface. It covers playback and seeking, ads,
 * and state and buffer queries. It covers VR viewing controls, and audio, video and subtitle
 * selection. It also covers thumbnail lookup and access to the active configuration. All members
 * are abstract, so the order of calls and the behaviour of each one are left to the implementing
 * class. Tracks and qualities are listed as arrays of objects but are selected by passing a String
 * id.
 */
package com.bitmovin.player.api;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public interface PlayerAPI {

    void load(SourceConfiguration config);
    void unload();
    void setup(PlayerConfiguration config);
    void destroy();

    /**
     * Two overloads accept either a raw Surface or a SurfaceHolder, so a caller can hand over
     * whichever rendering target its view layer provides.
     */
    void setSurface(Surface surface);
    void setSurface(SurfaceHolder surface);

    void play();
    void pause();

    /**
     * seek takes an absolute time, while timeShift takes an offset, read against getTimeShift and
     * getMaxTimeShift.
     */
    void seek(double time);
    void timeShift(double offset);
    void scheduleAd(AdItem config);
    void skipAd();
    void preload();

    double getCurrentTime();
    double getDuration();
    double getTimeShift();
    double getMaxTimeShift();
    boolean isPlaying();
    boolean isPaused();
    boolean isStalled();
    boolean isLive();
    boolean isAd();

    double getVideoBufferLength();
    double getAudioBufferLength();

    void setVrRenderer(VrRenderer renderer);

    void setTouchOrientationProvider(OrientationProvider provider);
    OrientationProvider getTouchOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider provider);
    OrientationProvider getGyroscopicOrientationProvider();

    /**
     * The parameter names fix the units for this pair and the interval pair below: degrees for the
     * threshold and seconds for the interval.
     */
    void setViewingDirectionChangeThreshold(double thresholdInDegrees);
    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeEventInterval(double intervalInSeconds);
    double getViewingDirectionChangeEventInterval();

    void setViewingDirection(ViewingDirection viewingDirection);
    ViewingDirection getViewingDirection();

    void setStereo(boolean isStereo);
    boolean isStereo();

    void enableGyroscope();
    void disableGyroscope();
    boolean isGyroscopeEnabled();

    void enableTouchControl();
    void disableTouchControl();
    boolean isTouchControlEnabled();
    /**
     * Takes the change as a Vector3 angle instead of an absolute ViewingDirection, unlike
     * setViewingDirection.
     */
    void moveViewingDirection(Vector3 angle);

    void setAdViewGroup(ViewGroup adContainer);

    /* AUDIO */
    int getVolume();
    void setVolume(int value);

    boolean isMuted();
    void mute();
    void unmute();

    AudioQuality[] getAvailableAudioQualities();
    AudioQuality getAudioQuality();
    /**
     * Setters here take a String id rather than one of the objects returned by the getters above.
     */
    void setAudioQuality(String id);

    AudioTrack[] getAvailableAudio();
    AudioTrack getAudio();
    void setAudio(String id);

    void setPlaybackSpeed(float value);
    float getPlaybackSpeed();

    /* VIDEO */
    VideoQuality[] getAvailableVideoQualities();
    /**
     * Caps the selectable video bitrate with an int instead of choosing a single quality by id as
     * setVideoQuality does.
     */
    void setMaxSelectableVideoBitrate(int value);
    VideoQuality getVideoQuality();
    void setVideoQuality(String id);
    /**
     * Returns a VideoQuality, just like getVideoQuality, but is declared as a separate query for
     * playback video data.
     */
    VideoQuality getPlaybackVideoData();

    /* SUBTITLE */
    SubtitleTrack[] getAvailableSubtitles();
    SubtitleTrack getSubtitle();
    void setSubtitle(String id);

    /**
     * addSubtitle returns a SubtitleTrackController for the added track, while removeSubtitle
     * takes only the track's String id.
     */
    @Deprecated
    SubtitleTrackController addSubtitle(SubtitleTrack track);
    void removeSubtitle(String id);

    Thumbnail getThumbnail(double time);

    PlayerConfiguration getConfig();
}
