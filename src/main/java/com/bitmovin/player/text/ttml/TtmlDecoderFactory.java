package com.bitmovin.player.text.ttml;

import com.bitmovin.player.subtitle.ttml.BitmovinTtmlDecoder;
import com.google.android.exoplayer2.j.f_2;
import com.google.android.exoplayer2.j.h_2;
import com.google.android.exoplayer2.Format;

public class TtmlDecoderFactory implements h_2 {
    @Override // com.google.android.exoplayer2.j.h_2
    public boolean supportsFormat(Format format) {
        String mimeType = format.sampleMimeType;
        // TTML is always claimed here. Any other format is supported only if a supports it.
        return "application/ttml+xml".equals(mimeType) || a.supportsFormat(format);
    }

    @Override // com.google.android.exoplayer2.j.h_2
    public f_2 createDecoder(Format format) {
        String mimeType = format.sampleMimeType;
        // Only TTML gets BitmovinTtmlDecoder; every other format goes to a.
        if (!mimeType.equals("application/ttml+xml")) {
            return a.createDecoder(format);
        }
        return new BitmovinTtmlDecoder();
    }
}
