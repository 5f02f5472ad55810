// Stand-in for ExoPlayer's RenderersFactory (obfuscated name aa), not the real library.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.text.TextOutput;

public interface aa {
    x[] createRenderers(TextOutput textOutput, Looper looper);
}
