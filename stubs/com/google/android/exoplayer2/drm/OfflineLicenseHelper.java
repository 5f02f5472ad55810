// Stand-in for ExoPlayer's OfflineLicenseHelper, not the real library: no device DRM; the server's answer is the licence.
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Downloads a license through the callback; the key-set id is the time it was obtained (ms), a line
 * break and the license server's answer. An answer that is a JSON object with "licenseDuration" and
 * "playbackDuration" (seconds) gives the license's policy; any other answer is a permanent license.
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
        String keySetId = new String(offlineLicenseKeySetId, StandardCharsets.UTF_8);
        int split = keySetId.indexOf('\n');
        long elapsed = (System.currentTimeMillis() - Long.parseLong(keySetId.substring(0, split))) / 1000;
        try {
            JSONObject policy = new JSONObject(keySetId.substring(split + 1));
            return new Pair<>(Math.max(0, policy.getLong("licenseDuration") - elapsed),
                    Math.max(0, policy.getLong("playbackDuration") - elapsed));
        } catch (JSONException e) {
            return new Pair<>(Long.MAX_VALUE, Long.MAX_VALUE);
        }
    }

    private byte[] request(byte[] body) {
        try {
            byte[] answer = callback.executeKeyRequest(body);
            byte[] obtained = (System.currentTimeMillis() + "\n").getBytes(StandardCharsets.UTF_8);
            byte[] keySetId = Arrays.copyOf(obtained, obtained.length + answer.length);
            System.arraycopy(answer, 0, keySetId, obtained.length, answer.length);
            return keySetId;
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
    }
}
