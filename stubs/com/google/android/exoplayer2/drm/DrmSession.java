// Stand-in for ExoPlayer's DrmSession, not the real library.
package com.google.android.exoplayer2.drm;

public interface DrmSession {
    /** Unchecked here, so that the project's callers compile as they are written. */
    class DrmSessionException extends RuntimeException {
        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }
}
