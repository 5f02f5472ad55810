// Stand-in for ExoPlayer's CacheDataSink (obfuscated l.a.b_2); only its exception is used.
package com.google.android.exoplayer2.l.a;

import java.io.IOException;

public final class b_2 {

    private b_2() {
    }

    /** Writing to the cache failed. */
    public static final class a_2 extends IOException {
        public a_2(IOException cause) {
            super(cause);
        }
    }
}
