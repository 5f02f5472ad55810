// Stand-in for ExoPlayer's DefaultRenderersFactory (obfuscated name e_2), not the real library.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;

/** One video and one audio renderer (which render nothing), then the text renderers of buildTextRenderers. */
public class e_2 implements aa {
    private final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    @Override
    public x[] createRenderers(TextOutput textOutput, Looper looper) {
        ArrayList<x> renderers = new ArrayList<>();
        renderers.add(new TrackTypeRenderer(C.TRACK_TYPE_VIDEO));
        renderers.add(new TrackTypeRenderer(C.TRACK_TYPE_AUDIO));
        buildTextRenderers(context, textOutput, looper, 0, renderers);
        return renderers.toArray(new x[0]);
    }

    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
            int extensionRendererMode, ArrayList<x> out) {
        out.add(new com.google.android.exoplayer2.j.l(output, outputLooper, com.google.android.exoplayer2.j.h_2.a));
    }

    /** The track type of a renderer: the video and audio renderers say theirs, every other one is a text renderer. */
    static int trackTypeOf(x renderer) {
        return renderer instanceof TrackTypeRenderer ? ((TrackTypeRenderer) renderer).trackType : C.TRACK_TYPE_TEXT;
    }

    private static final class TrackTypeRenderer implements x {
        final int trackType;

        TrackTypeRenderer(int trackType) {
            this.trackType = trackType;
        }
    }
}
