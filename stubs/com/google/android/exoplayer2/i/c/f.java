// Stand-in for ExoPlayer's DashUtil (obfuscated name i.c.f), not the real library.
package com.google.android.exoplayer2.i.c;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.i.c.a.b_2;
import com.google.android.exoplayer2.upstream.DataSource;

public final class f {
    private f() {
    }

    /** The DRM init data of a period: that of its first video (else first) representation which has any. */
    public static DrmInitData a(DataSource dataSource, b_2.Period period) {
        DrmInitData result = null;
        for (b_2.AdaptationSet set : period.adaptationSets) {
            for (b_2.Representation representation : set.representations) {
                DrmInitData drmInitData = representation.format.drmInitData;
                if (drmInitData != null && (result == null || set.type == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO)) {
                    if (set.type == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                        return drmInitData;
                    }
                    result = drmInitData;
                }
            }
        }
        return result;
    }
}
