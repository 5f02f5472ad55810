// Stand-in for ExoPlayer's SubtitleDecoderFactory (obfuscated j.h_2); its default factory decodes WebVTT.
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.Format;

public interface h_2 {

    /** The default factory: WebVTT (text/vtt). */
    h_2 a = new h_2() {
        @Override
        public boolean supportsFormat(Format format) {
            return "text/vtt".equals(format.sampleMimeType);
        }

        @Override
        public f_2 createDecoder(Format format) {
            if (supportsFormat(format)) {
                return new com.google.android.exoplayer2.j.h.g();
            }
            throw new IllegalArgumentException("No subtitle decoder for " + format.sampleMimeType);
        }
    };

    boolean supportsFormat(Format format);

    f_2 createDecoder(Format format);
}
