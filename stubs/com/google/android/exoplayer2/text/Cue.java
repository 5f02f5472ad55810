// Stand-in for ExoPlayer's Cue: a subtitle text or image to show.
package com.google.android.exoplayer2.text;

import android.graphics.Bitmap;
import android.text.Layout;

public class Cue {
    /** The text, or null for an image cue. */
    public final CharSequence text;
    /** The image, or null for a text cue. */
    public final Bitmap bitmap;

    public Cue(CharSequence text) {
        this.text = text;
        this.bitmap = null;
    }

    public Cue(Bitmap bitmap, float horizontalPosition, int horizontalPositionAnchor, float line, int lineAnchor,
               float width, float height) {
        this.text = null;
        this.bitmap = bitmap;
    }

    public Cue(CharSequence text, Layout.Alignment textAlignment, float line, int lineType, int lineAnchor,
               float position, int positionAnchor, float size, boolean windowColorSet, int windowColor) {
        this.text = text;
        this.bitmap = null;
    }
}
