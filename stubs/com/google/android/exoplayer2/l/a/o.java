// Stand-in for ExoPlayer's NoOpCacheEvictor (obfuscated l.a.o): the cache keeps everything.
package com.google.android.exoplayer2.l.a;

public final class o {
}
