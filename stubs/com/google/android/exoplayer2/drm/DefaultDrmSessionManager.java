// Stand-in for ExoPlayer's DefaultDrmSessionManager, not the real library: no device DRM is used.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests a license for DRM init data through the callback (the key request body is the scheme's
 * init data), or restores a stored key set in playback mode; reports the outcome to the listeners.
 */
public class DefaultDrmSessionManager<T> {
    public static final int MODE_PLAYBACK = 0;

    private final UUID uuid;
    private final HttpMediaDrmCallback callback;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private byte[] offlineLicenseKeySetId;

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        listeners.add(new Object[] {handler, listener});
    }

    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    /** Stand-in hook for the player (off the main thread): opens a session for the content's DRM init data. */
    public void acquireSession(DrmInitData drmInitData) {
        if (offlineLicenseKeySetId != null) {
            dispatch(listener -> listener.onDrmKeysRestored());
            return;
        }
        DrmInitData.SchemeData schemeData = null;
        for (int i = 0; drmInitData != null && i < drmInitData.schemeDataCount; i++) {
            if (drmInitData.get(i).matches(uuid)) {
                schemeData = drmInitData.get(i);
            }
        }
        try {
            callback.executeKeyRequest(schemeData == null || schemeData.data == null ? new byte[0] : schemeData.data);
            dispatch(listener -> listener.onDrmKeysLoaded());
        } catch (Exception e) {
            dispatch(listener -> listener.onDrmSessionManagerError(e));
        }
    }

    private interface Event {
        void send(DefaultDrmSessionEventListener listener);
    }

    private void dispatch(Event event) {
        for (Object[] entry : listeners) {
            DefaultDrmSessionEventListener listener = (DefaultDrmSessionEventListener) entry[1];
            ((Handler) entry[0]).post(() -> event.send(listener));
        }
    }
}
