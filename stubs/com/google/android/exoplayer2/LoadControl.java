// Stand-in for ExoPlayer's LoadControl, not the real library.
package com.google.android.exoplayer2;

public interface LoadControl {
}
