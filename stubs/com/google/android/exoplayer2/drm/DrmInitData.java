// Stand-in for ExoPlayer's DrmInitData, not the real library.
package com.google.android.exoplayer2.drm;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DrmInitData {
    public final int schemeDataCount;
    private final SchemeData[] schemeDatas;

    public DrmInitData(List<SchemeData> schemeDatas) {
        this.schemeDatas = schemeDatas.toArray(new SchemeData[0]);
        this.schemeDataCount = this.schemeDatas.length;
    }

    public SchemeData get(int index) {
        return schemeDatas[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DrmInitData && Arrays.equals(schemeDatas, ((DrmInitData) other).schemeDatas);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(schemeDatas);
    }

    public static final class SchemeData {
        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;
        public final boolean requiresSecureDecryption;

        public SchemeData(UUID uuid, String mimeType, byte[] data, boolean requiresSecureDecryption) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
            this.requiresSecureDecryption = requiresSecureDecryption;
        }

        public boolean matches(UUID schemeUuid) {
            // Only an equal UUID matches in this stub, whereas ExoPlayer's SchemeData also matches
            // any scheme when its own UUID is C.UUID_NIL.
            return uuid.equals(schemeUuid);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SchemeData)) {
                return false;
            }
            SchemeData that = (SchemeData) other;
            return uuid.equals(that.uuid) && String.valueOf(mimeType).equals(String.valueOf(that.mimeType))
                    && Arrays.equals(data, that.data);
        }

        @Override
        public int hashCode() {
            return 31 * uuid.hashCode() + Arrays.hashCode(data);
        }
    }
}
