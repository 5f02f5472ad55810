// Stand-in for ExoPlayer's DashUtil, not the real library.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashUtil {
    private DashUtil() {
    }

    /** The DRM init data of a period: that of its first video (else first) representation which has any. */
    public static DrmInitData loadDrmInitData(DataSource dataSource, DashManifest.Period period) {
        DrmInitData result = null;
        for (DashManifest.AdaptationSet set : period.adaptationSets) {
            for (DashManifest.Representation representation : set.representations) {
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
