// Stand-in for ExoPlayer's SubtitleDecoderFactory; its default factory decodes WebVTT.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.Format;

public interface SubtitleDecoderFactory {

    /** The default factory: WebVTT (text/vtt). */
    SubtitleDecoderFactory DEFAULT = new SubtitleDecoderFactory() {
        @Override
        public boolean supportsFormat(Format format) {
            // Only WebVTT here; the library's default also covers TTML, SubRip, CEA-608 and other
            // formats.
            return "text/vtt".equals(format.sampleMimeType);
        }

        @Override
        public SubtitleDecoder createDecoder(Format format) {
            if (supportsFormat(format)) {
                return new com.google.android.exoplayer2.text.webvtt.WebvttDecoder();
            }
            throw new IllegalArgumentException("No subtitle decoder for " + format.sampleMimeType);
        }
    };

    boolean supportsFormat(Format format);

    SubtitleDecoder createDecoder(Format format);
}
