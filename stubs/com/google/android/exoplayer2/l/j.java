// Stand-in for ExoPlayer's DataSpec (obfuscated l.j): which bytes of which URI to read.
package com.google.android.exoplayer2.l;

import android.net.Uri;

public final class j {
    /** The URI. */
    public final Uri a;
    /** The POST body, or null for GET. */
    public final byte[] b;
    /** The position of the data in the whole stream. */
    public final long c;
    /** The position to read from. */
    public final long d;
    /** The length to read, or -1 for all. */
    public final long e;
    /** The cache key, or null. */
    public final String f;
    /** Flags. */
    public final int g;

    public j(Uri uri, byte[] postBody, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.a = uri;
        this.b = postBody;
        this.c = absoluteStreamPosition;
        this.d = position;
        this.e = length;
        this.f = key;
        this.g = flags;
    }
}
