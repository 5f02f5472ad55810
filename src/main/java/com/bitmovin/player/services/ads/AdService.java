package com.bitmovin.player.services.ads;

import android.view.ViewGroup;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.services.Service;

/**
 * Requests and plays the ads of the current source. While an ad plays, the player sends play,
 * pause, volume and buffer queries here instead of to the content.
 */
public interface AdService extends Service {
    /**
     * @param adContainer the view group that shows the ads, or null to detach them
     */
    void setAdContainer(ViewGroup adContainer);

    boolean isAdPlaying();

    void requestAd(AdItem item);

    void playAd();

    void pauseAd();

    void resumeAd();

    void skipAd();

    void mute();

    void unmute();

    boolean isMuted();

    boolean isPlaying();

    boolean isPaused();

    void setVolume(int volume);

    int getVolume();

    double getVideoBufferLength();

    double getAudioBufferLength();
}
