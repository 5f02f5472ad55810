// Stand-in for ExoPlayer's PlaybackParameters, not the real library.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    /**
     * Speeds and pitches of zero or below are accepted here, unlike ExoPlayer, whose constructor
     * rejects them.
     */
    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PlaybackParameters)) {
            return false;
        }
        PlaybackParameters that = (PlaybackParameters) other;
        return speed == that.speed && pitch == that.pitch;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(speed) + Float.floatToIntBits(pitch);
    }
}
