// Stand-in for ExoPlayer's Predicate (obfuscated m.r).
package com.google.android.exoplayer2.m;

public interface r<T> {

    boolean a(T input);
}
