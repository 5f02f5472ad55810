// Stand-in for ExoPlayer's SubtitleDecoder (obfuscated j.f_2): turns a subtitle file into a Subtitle.
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.text.Subtitle;

public interface f_2 {

    /** Decodes the first {@code length} bytes of {@code data}; null when the file holds no document. */
    Subtitle decode(byte[] data, int length) throws g_2;
}
