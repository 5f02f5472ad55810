// Stand-in for ExoPlayer's OfflineLicenseHelper, not the real library: no device DRM; the server's answer is the licence.
package com.google.android.exoplayer2.drm;

import android.os.HandlerThread;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a license through the callback and keeps it, as a device's DRM module does, under a new
 * key-set id, for the life of the process: the time it was obtained (ms), a line break and the license
 * server's answer. Renewing replaces the license that the key-set id reads. An answer that is a JSON
 * object with "licenseDuration" and "playbackDuration" (seconds) gives the license's policy; any
 * other answer is a permanent license. Each helper runs a thread of its own until it is released.
 */
public final class OfflineLicenseHelper<T> {
    private static final Map<String, String> LICENSES = new ConcurrentHashMap<>();

    private final UUID uuid;
    private final HttpMediaDrmCallback callback;
    private final HandlerThread handlerThread = new HandlerThread("OfflineLicenseHelper");

    public OfflineLicenseHelper(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters) {
        this.uuid = uuid;
        this.callback = callback;
        handlerThread.start();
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
                byte[] keySetId = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
                keep(keySetId, schemeData.data == null ? new byte[0] : schemeData.data);
                return keySetId;
            }
        }
        throw new DrmSession.DrmSessionException(new IllegalArgumentException("no scheme data for " + uuid));
    }

    /** Renews the license of a key set. */
    public synchronized byte[] renewLicense(byte[] offlineLicenseKeySetId) {
        keep(offlineLicenseKeySetId, offlineLicenseKeySetId);
        return offlineLicenseKeySetId;
    }

    public synchronized Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId) {
        String license = LICENSES.get(new String(offlineLicenseKeySetId, StandardCharsets.UTF_8));
        if (license == null) {
            throw new DrmSession.DrmSessionException(new IllegalStateException("no license for this key set"));
        }
        int split = license.indexOf('\n');
        long elapsed = (System.currentTimeMillis() - Long.parseLong(license.substring(0, split))) / 1000;
        try {
            JSONObject policy = new JSONObject(license.substring(split + 1));
            return new Pair<>(Math.max(0, policy.getLong("licenseDuration") - elapsed),
                    Math.max(0, policy.getLong("playbackDuration") - elapsed));
        } catch (JSONException e) {
            return new Pair<>(Long.MAX_VALUE, Long.MAX_VALUE);
        }
    }

    public void release() {
        handlerThread.quit();
    }

    private void keep(byte[] keySetId, byte[] body) {
        try {
            String answer = new String(callback.executeKeyRequest(body), StandardCharsets.UTF_8);
            LICENSES.put(new String(keySetId, StandardCharsets.UTF_8), System.currentTimeMillis() + "\n" + answer);
        } catch (Exception e) {
            throw new DrmSession.DrmSessionException(e);
        }
    }
}
