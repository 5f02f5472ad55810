// Stand-in for the IMA SDK (older API): the player interface that an app implements to play ads itself.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    /**
     * What the player reports back to the ads manager that drives it.
     */
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();

        void onLoaded();

        void onVolumeChanged(int volume);
    }
}
