// Stand-in for ExoPlayer's Clock (obfuscated m.c).
package com.google.android.exoplayer2.m;

public interface c {
}
