// Stand-in for ExoPlayer's ExoPlayerFactory, not the real library.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, com.google.android.exoplayer2.trackselection.TrackSelector trackSelector, LoadControl loadControl,
            DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // The load control is ignored here, unlike ExoPlayer, whose player buffers according to
        // it.
        return new SimpleExoPlayer(renderersFactory, trackSelector, drmSessionManager);
    }
}
