/*
 * Renderer factory that replaces the default text renderers with a single TextRenderer whose
 * decoders come from TtmlDecoderFactory.
 */
package com.bitmovin.player.text;

import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.text.ttml.TtmlDecoderFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.Renderer;

import java.util.ArrayList;

public class TextRendererFactory extends DefaultRenderersFactory {
    public TextRendererFactory(Context context) {
        super(context);
    }

    @Override // com.google.android.exoplayer2.DefaultRenderersFactory
    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        // extensionRendererMode is ignored, so this is the only text renderer added.
        out.add(new TextRenderer(output, outputLooper, new TtmlDecoderFactory()));
    }
}
