// Stand-in for ExoPlayer's AdsMediaSource, not the real library (only its factory interface is used).
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

public final class AdsMediaSource {
    private AdsMediaSource() {
    }

    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);
    }
}
