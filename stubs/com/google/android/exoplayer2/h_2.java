// Stand-in for ExoPlayer's ExoPlayerFactory (obfuscated name h_2), not the real library.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public final class h_2 {
    private h_2() {
    }

    public static ac a(aa renderersFactory, com.google.android.exoplayer2.k.h trackSelector, o loadControl,
            DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        return new ac(renderersFactory, trackSelector, drmSessionManager);
    }
}
