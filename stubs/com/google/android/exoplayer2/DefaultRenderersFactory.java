// Stand-in for ExoPlayer's DefaultRenderersFactory, not the real library.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;

/** One video and one audio renderer (which render nothing), then the text renderers of buildTextRenderers. */
public class DefaultRenderersFactory implements RenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    @Override
    public Renderer[] createRenderers(TextOutput textOutput, Looper looper) {
        ArrayList<Renderer> renderers = new ArrayList<>();
        renderers.add(new TrackTypeRenderer(C.TRACK_TYPE_VIDEO));
        renderers.add(new TrackTypeRenderer(C.TRACK_TYPE_AUDIO));
        buildTextRenderers(context, textOutput, looper, 0, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
            int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(new com.google.android.exoplayer2.text.TextRenderer(output, outputLooper, com.google.android.exoplayer2.text.SubtitleDecoderFactory.DEFAULT));
    }

    /** The track type of a renderer: the video and audio renderers say theirs, every other one is a text renderer. */
    static int trackTypeOf(Renderer renderer) {
        return renderer instanceof TrackTypeRenderer ? ((TrackTypeRenderer) renderer).trackType : C.TRACK_TYPE_TEXT;
    }

    private static final class TrackTypeRenderer implements Renderer {
        final int trackType;

        TrackTypeRenderer(int trackType) {
            this.trackType = trackType;
        }
    }
}
