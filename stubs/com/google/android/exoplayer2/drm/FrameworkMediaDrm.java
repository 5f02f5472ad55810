// Stand-in for ExoPlayer's FrameworkMediaDrm, not the real library: a device DRM is not rebuilt.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FrameworkMediaDrm {
    private final Map<String, String> properties = new HashMap<>();

    private FrameworkMediaDrm() {
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) {
        return new FrameworkMediaDrm();
    }

    public void setPropertyString(String key, String value) {
        properties.put(key, value);
    }
}
