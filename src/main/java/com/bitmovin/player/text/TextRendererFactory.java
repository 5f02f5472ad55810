package com.bitmovin.player.text;

import android.content.Context;
import android.os.Looper;

import com.bitmovin.player.text.ttml.TtmlDecoderFactory;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.x;

import java.util.ArrayList;

public class TextRendererFactory extends e_2 {
    public TextRendererFactory(Context context) {
        super(context);
    }

    @Override // com.google.android.exoplayer2.e_2
    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<x> out) {
        out.add(new l(output, outputLooper, new TtmlDecoderFactory()));
    }
}
