/*
 * Subtitle decoder factory that routes TTML to BitmovinTtmlDecoder and every other format to the
 * library's default factory.
 */
package com.bitmovin.player.text.ttml;

import com.bitmovin.player.subtitle.ttml.BitmovinTtmlDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.Format;

public class TtmlDecoderFactory implements SubtitleDecoderFactory {
    @Override // com.google.android.exoplayer2.text.SubtitleDecoderFactory
    public boolean supportsFormat(Format format) {
        String mimeType = format.sampleMimeType;
        // TTML is reported as supported regardless of what the default factory says.
        return "application/ttml+xml".equals(mimeType) || DEFAULT.supportsFormat(format);
    }

    @Override // com.google.android.exoplayer2.text.SubtitleDecoderFactory
    public SubtitleDecoder createDecoder(Format format) {
        String mimeType = format.sampleMimeType;
        // Only TTML gets BitmovinTtmlDecoder; every other format goes to a.
        if (!mimeType.equals("application/ttml+xml")) {
            return DEFAULT.createDecoder(format);
        }
        return new BitmovinTtmlDecoder();
    }
}
