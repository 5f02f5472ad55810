// Stand-in for ExoPlayer's DefaultLoadControl, not the real library: nothing is buffered.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
