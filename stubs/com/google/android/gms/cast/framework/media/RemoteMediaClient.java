// Stand-in for the Cast framework's RemoteMediaClient: the receiver's media session kept in memory (loaded media, position, play state); each command answers through a PendingResult.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private boolean playing;
    private double playbackRate = 1;
    // The position at positionTime (elapsed realtime); while playing it advances with the clock.
    private long position;
    private long positionTime;

    public interface MediaChannelResult extends Result {
    }

    /**
     * Commands change this in-memory state at once and answer without any receiver; in the Cast
     * framework, the state follows the status messages the receiver sends back.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        if (mediaInfo == null || options == null) {
            throw new IllegalArgumentException("media info and load options must not be null");
        }
        this.mediaInfo = mediaInfo;
        playbackRate = options.getPlaybackRate() > 0 ? options.getPlaybackRate() : 1;
        setPosition(options.getPlayPosition());
        playing = options.getAutoplay();
        return answer(true);
    }

    public PendingResult<MediaChannelResult> play() {
        if (mediaInfo == null) {
            return answer(false);
        }
        setPosition(getApproximateStreamPosition());
        playing = true;
        return answer(true);
    }

    public PendingResult<MediaChannelResult> pause() {
        if (mediaInfo == null) {
            return answer(false);
        }
        setPosition(getApproximateStreamPosition());
        playing = false;
        return answer(true);
    }

    /** Position in milliseconds. */
    public PendingResult<MediaChannelResult> seek(long position) {
        if (mediaInfo == null) {
            return answer(false);
        }
        setPosition(position);
        return answer(true);
    }

    /** Ends the media session: no media is loaded afterwards. */
    public PendingResult<MediaChannelResult> stop() {
        if (mediaInfo == null) {
            return answer(false);
        }
        mediaInfo = null;
        playing = false;
        setPosition(0);
        return answer(true);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Milliseconds. */
    public long getApproximateStreamPosition() {
        if (!playing) {
            return position;
        }
        return position + (long) ((SystemClock.elapsedRealtime() - positionTime) * playbackRate);
    }

    public boolean isPlaying() {
        return mediaInfo != null && playing;
    }

    public boolean isPaused() {
        return mediaInfo != null && !playing;
    }

    private void setPosition(long position) {
        this.position = position;
        positionTime = SystemClock.elapsedRealtime();
    }

    private static PendingResult<MediaChannelResult> answer(boolean success) {
        // a failure code when there is no media session to command
        final Status status = new Status(success ? 0 : 13);
        return PendingResults.immediatePendingResult(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
