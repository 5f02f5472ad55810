// Stand-in for ExoPlayer's LoadControl (obfuscated name o), not the real library.
package com.google.android.exoplayer2;

public interface o {
}
