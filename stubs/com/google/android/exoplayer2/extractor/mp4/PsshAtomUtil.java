// Stand-in for ExoPlayer's PsshAtomUtil, not the real library.
package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Builds and reads PSSH boxes: size, "pssh", version and flags, system id, [key ids], data size, data. */
public final class PsshAtomUtil {
    private static final int TYPE_PSSH = 0x70737368;

    private PsshAtomUtil() {
    }

    public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
        return buildPsshAtom(systemId, null, data);
    }

    public static byte[] buildPsshAtom(UUID systemId, UUID[] keyIds, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        int size = 32 + dataLength + (keyIds == null ? 0 : 4 + 16 * keyIds.length);
        ByteBuffer box = ByteBuffer.allocate(size);
        box.putInt(size);
        box.putInt(TYPE_PSSH);
        box.putInt(keyIds == null ? 0 : 0x01000000);
        box.putLong(systemId.getMostSignificantBits());
        box.putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            box.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                box.putLong(keyId.getMostSignificantBits());
                box.putLong(keyId.getLeastSignificantBits());
            }
        }
        box.putInt(dataLength);
        if (dataLength > 0) {
            box.put(data);
        }
        return box.array();
    }

    /** The system id of a PSSH box, or null when the bytes are no PSSH box. */
    public static UUID parseUuid(byte[] atom) {
        if (atom == null || atom.length < 32) {
            return null;
        }
        ByteBuffer box = ByteBuffer.wrap(atom);
        if (box.getInt() != atom.length || box.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = box.getInt() >>> 24;
        if (version > 1) {
            return null;
        }
        return new UUID(box.getLong(), box.getLong());
    }
}
