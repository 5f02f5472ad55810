// Stand-in for ExoPlayer's NoOpCacheEvictor: the cache keeps everything.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
