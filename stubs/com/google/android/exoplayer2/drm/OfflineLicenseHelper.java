// Stand-in for ExoPlayer's OfflineLicenseHelper, not the real library: no device DRM is used.
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.UUID;

/**
 * Downloads a license through the callback; the key-set id is the license server's answer. Durations
 * are unknown to the stand-in, so a key set reports as permanent.
 */
public final class OfflineLicenseHelper<T> {
    private final UUID uuid;
    private final HttpMediaDrmCallback callback;

    public OfflineLicenseHelper(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static OfflineLicenseHelper<FrameworkMediaCrypto> newWidevineInstance(String licenseUrl,
            HttpDataSource.Factory httpDataSourceFactory) {
        return new OfflineLicenseHelper<>(com.google.android.exoplayer2.C.WIDEVINE_UUID,
                FrameworkMediaDrm.newInstance(com.google.android.exoplayer2.C.WIDEVINE_UUID),
                new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory), null);
    }

    public synchronized byte[] downloadLicense(DrmInitData drmInitData) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(uuid)) {
                return request(schemeData.data == null ? new byte[0] : schemeData.data);
            }
        }
        throw new DrmSession.DrmSessionException(new IllegalArgumentException("no scheme data for " + uuid));
    }

    /** Renews the license of a key set. */
    public synchronized byte[] a(byte[] offlineLicenseKeySetId) {
        return request(offlineLicenseKeySetId);
    }

    public synchronized Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId) {
        return new Pair<>(Long.MAX_VALUE, Long.MAX_VALUE);
    }

    private byte[] request(byte[] body) {
        try {
            return callback.executeKeyRequest(body);
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
    }
}
