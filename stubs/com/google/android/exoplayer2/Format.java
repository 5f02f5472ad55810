// Stand-in for ExoPlayer's Format, not the real library: the description of one track.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.Arrays;

/**
 * Only these fields describe a track in this stub; ExoPlayer's Format also has others, such as
 * rotationDegrees and containerMimeType, and its equals compares those too.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int sampleRate;
    public final int selectionFlags;
    public final String language;
    public final DrmInitData drmInitData;

    /**
     * This constructor is public here, while ExoPlayer builds formats through its static create
     * methods.
     */
    public Format(String id, String sampleMimeType, String codecs, int bitrate, int width, int height,
            float frameRate, int channelCount, int sampleRate, int selectionFlags, String language,
            DrmInitData drmInitData) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.selectionFlags = selectionFlags;
        this.language = language;
        this.drmInitData = drmInitData;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, null, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                selectionFlags, language, null);
    }

    /** Width times height, or -1 when either is unknown. */
    public int getPixelCount() {
        return width == NO_VALUE || height == NO_VALUE ? NO_VALUE : width * height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Format)) {
            return false;
        }
        Format that = (Format) other;
        return bitrate == that.bitrate && width == that.width && height == that.height
                && frameRate == that.frameRate && channelCount == that.channelCount
                && sampleRate == that.sampleRate && selectionFlags == that.selectionFlags
                && eq(id, that.id) && eq(sampleMimeType, that.sampleMimeType) && eq(codecs, that.codecs)
                && eq(language, that.language) && eq(drmInitData, that.drmInitData);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {id, sampleMimeType, codecs, bitrate, width, height, language});
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
