// Stand-in for ExoPlayer's DefaultDrmSessionEventListener, not the real library.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception error);

    void onDrmKeysRestored();

    void onDrmKeysRemoved();
}
