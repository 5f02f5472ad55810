// Stand-in for ExoPlayer's SubtitleDecoder: turns a subtitle file into a Subtitle.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.text.Subtitle;

public interface SubtitleDecoder {

    /** Decodes the first {@code length} bytes of {@code data}; null when the file holds no document. */
    Subtitle decode(byte[] data, int length) throws SubtitleDecoderException;
}
