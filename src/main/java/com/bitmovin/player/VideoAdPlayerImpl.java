package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapts the player to the IMA VideoAdPlayer interface by turning player events into ad callbacks.
 */
public class VideoAdPlayerImpl extends BitmovinPlayer implements VideoAdPlayer {

  /**
   * A set, so adding the same callback twice registers it only once. Removing an unknown callback
   * does nothing.
   */
  private Set<VideoAdPlayerCallback> callbacks = new HashSet<>();
  /**
   * Chooses between onPlay and onResume. It is reset by every loadAd call.
   */
  private boolean firstPlay = true;
  /**
   * Ensures onEnded fires only once per loaded source, whether playback finishes or the source is
   * unloaded.
   */
  private boolean ended = false;

  public VideoAdPlayerImpl(Context context) {
    super(context, new PlayerConfiguration(), false, false);

    addEventListener(errorListener);
    addEventListener(pausedListener);
    addEventListener(playListener);
    addEventListener(playbackFinishedListener);
    addEventListener(sourceUnloadedListener);
    addEventListener(sourceLoadedListener);
  }

  private OnPlayListener playListener = new OnPlayListener() {
    @Override
    public void onPlay(PlayEvent playEvent) {
      for (VideoAdPlayerCallback callback : callbacks) {
        // The flag is cleared only after the loop, so every callback sees the same value. If no
        // callbacks are registered, the first play is still used up.
        if (firstPlay) {
          callback.onPlay();
        } else {
          callback.onResume();
        }
      }
      firstPlay = false;
    }
  };

  private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
    @Override
    public void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
      // Unloading after playback finishes, for example through stopAd, must not report the end a
      // second time.
      if (ended) {
        return;
      }
      ended = true;
      for (VideoAdPlayerCallback callback : callbacks) {
        callback.onEnded();
      }
    }
  };

  private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
    @Override
    public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
      if (ended) {
        return;
      }
      ended = true;
      for (VideoAdPlayerCallback callback : callbacks) {
        callback.onEnded();
      }
    }
  };

  private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
    @Override
    public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
      // Re-arms the end report for the newly loaded ad.
      ended = false;
    }
  };

  private OnPausedListener pausedListener = new OnPausedListener() {
    @Override
    public void onPaused(PausedEvent pausedEvent) {
      for (VideoAdPlayerCallback callback : callbacks) {
        callback.onPause();
      }
    }
  };

  private OnErrorListener errorListener = new OnErrorListener() {
    @Override
    public void onError(ErrorEvent errorEvent) {
      for (VideoAdPlayerCallback callback : callbacks) {
        callback.onError();
      }
    }
  };

  @Override
  public void playAd() {
    play();
  }

  @Override
  public void loadAd(String mediaUrl) {
    SourceItem sourceItem;
    try {
      sourceItem = new SourceItem(mediaUrl);
    } catch (IllegalArgumentException e) {
      // If SourceItem rejects the URL with IllegalArgumentException, the URL is loaded as a
      // progressive source instead.
      sourceItem = new SourceItem(new ProgressiveSource(mediaUrl));
    }
    SourceConfiguration sourceConfig = new SourceConfiguration();
    sourceConfig.addSourceItem(sourceItem);
    load(sourceConfig);
    // The next play of this ad reports onPlay instead of onResume.
    firstPlay = true;
  }

  @Override
  public void stopAd() {
    unload();
  }

  @Override
  public void pauseAd() {
    pause();
  }

  @Override
  public void resumeAd() {
    play();
  }

  @Override
  public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
    callbacks.add(videoAdPlayerCallback);
  }

  @Override
  public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
    callbacks.remove(videoAdPlayerCallback);
  }

  @Override
  public VideoProgressUpdate getAdProgress() {
    // A negative duration means it is not known yet, so IMA receives VIDEO_TIME_NOT_READY.
    if (getDuration() < 0) {
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    } else {
      // The player reports seconds and IMA expects milliseconds, so 12.5 s becomes 12500.
      return new VideoProgressUpdate(
          (long) (getCurrentTime() * 1000),
          (long) (getDuration() * 1000));
    }
  }
}
