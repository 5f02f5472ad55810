// Stand-in for ExoPlayer's DataSpec: which bytes of which URI to read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    /** The URI. */
    public final Uri uri;
    /** The POST body, or null for GET. */
    public final byte[] postBody;
    /** The position of the data in the whole stream. */
    public final long absoluteStreamPosition;
    /** The position to read from. */
    public final long position;
    /** The length to read, or -1 for all. */
    public final long length;
    /** The cache key, or null. */
    public final String key;
    /** Flags. */
    public final int flags;

    public DataSpec(Uri uri, byte[] postBody, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.uri = uri;
        this.postBody = postBody;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
