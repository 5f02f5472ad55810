// Stand-in for ExoPlayer's CaptionStyleCompat: a subtitle style (only named as a parameter type by the project).
package com.google.android.exoplayer2.text;

public final class CaptionStyleCompat {
}
