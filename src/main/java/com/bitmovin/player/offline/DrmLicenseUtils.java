/*
 * Static helpers for Widevine offline licenses built on ExoPlayer's OfflineLicenseHelper: download
 * a license, renew one by key set id, and ask how long one has left. Each public license method
 * creates its own helper, uses it once and releases it in a finally block, so no helper outlives
 * the call. getAllOptionEntries merges the track option lists so callers can check every entry in
 * one loop.
 */
package com.bitmovin.player.offline;

import android.util.Pair;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.bitmovin.player.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DrmLicenseUtils {


    public static byte[] requestOfflineLicense(DrmInitData drmInit, String licenseUrl, String userAgent,
                                               Map<String, String> drmKeyRequestProperties)
            throws UnsupportedDrmException, DrmSession.DrmSessionException {
        // With no DRM init data or no Widevine scheme in it, the result is null instead of an
        // exception, so there is nothing to download.
        if(drmInit == null || findWidevineScheme(drmInit, C.WIDEVINE_UUID) == null) {
            return null;
        }

        final OfflineLicenseHelper licenseHelper = createLicenseHelper(licenseUrl, userAgent, C.WIDEVINE_UUID, drmKeyRequestProperties);

        // The finally block releases the helper's DRM resources even when downloadLicense throws.
        try {
            return licenseHelper.downloadLicense(drmInit);
        } finally {
            licenseHelper.release();
        }
    }

    /**
     * Scans the scheme data in index order and returns the first entry that matches the Widevine
     * UUID, or null when none match.
     */
    private static DrmInitData.SchemeData findWidevineScheme(DrmInitData drmInit, UUID schemeUUID) {
        for(int i = 0; i < drmInit.schemeDataCount; i++) {
            DrmInitData.SchemeData scheme = drmInit.get(i);
            if(scheme.matches(C.WIDEVINE_UUID)) {
                return scheme;
            }
        }
        return null;
    }

    /**
     * Renews the license for an existing key set id with the same URL, user agent and headers used
     * for the first download.
     */
    public static void restoreLicense(byte[] keySetId, String licenseUrl, String userAgent,
                               Map<String, String> drmKeyRequestProperties)
            throws UnsupportedDrmException, DrmSession.DrmSessionException {
        final OfflineLicenseHelper licenseHelper = createLicenseHelper(licenseUrl, userAgent, C.WIDEVINE_UUID, drmKeyRequestProperties);

        try {
            licenseHelper.renewLicense(keySetId);
        } finally {
            licenseHelper.release();
        }
    }

    /**
     * Builds an HTTP license callback that sends the given headers with each key request, then
     * wraps it with a framework MediaDrm for the scheme.
     */
    private static OfflineLicenseHelper createLicenseHelper(String licenseUrl, String userAgent, UUID schemeUUID, Map<String, String> customRequestHeaders) throws UnsupportedDrmException {
        final DefaultHttpDataSourceFactory drmDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        final HttpMediaDrmCallback mediaDrmCallback =
                new HttpMediaDrmCallback(licenseUrl, drmDataSourceFactory);
        // A null header map is treated as having no headers, so the loop below never sees null.
        if (customRequestHeaders == null) {
            customRequestHeaders = Collections.emptyMap();
        }

        for (Map.Entry<String, String> requestHeader : customRequestHeaders.entrySet()) {
            // Entries with a null key or value are skipped, not passed to the callback.
            if(requestHeader.getKey() != null && requestHeader.getValue() != null) {
                mediaDrmCallback.setKeyRequestProperty(requestHeader.getKey(), requestHeader.getValue());
            }
        }

        return new OfflineLicenseHelper<>(
                schemeUUID, FrameworkMediaDrm.newInstance(schemeUUID), mediaDrmCallback, null);
    }

    /**
     * No custom request headers are applied here. ExoPlayer returns a pair of the remaining
     * license and playback durations in seconds.
     */
    public static Pair<Long, Long> queryLicenseStatus(byte[] keySetId, String licenseUrl, String userAgent)
            throws UnsupportedDrmException, DrmSession.DrmSessionException {
        final OfflineLicenseHelper<FrameworkMediaCrypto> licenseHelper =
                OfflineLicenseHelper.newWidevineInstance(licenseUrl, new DefaultHttpDataSourceFactory(userAgent));

        try {
            return licenseHelper.getLicenseDurationRemainingSec(keySetId);
        } finally {
            licenseHelper.release();
        }
    }

    public static List<OfflineOptionEntry> getAllOptionEntries(OfflineContentOptions options) {

        // Copies into a new list in video, audio, text order, so the option lists inside options
        // are left unchanged.
        List<OfflineOptionEntry> allOptions = new ArrayList<>(options.getVideoOptions());
        allOptions.addAll(options.getAudioOptions());
        allOptions.addAll(options.getTextOptions());

        return allOptions;
    }

}
