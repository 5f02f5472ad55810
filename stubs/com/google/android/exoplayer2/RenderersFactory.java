// Stand-in for ExoPlayer's RenderersFactory, not the real library.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.text.TextOutput;

public interface RenderersFactory {
    Renderer[] createRenderers(TextOutput textOutput, Looper looper);
}
