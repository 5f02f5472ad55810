// Stand-in for ExoPlayer's SegmentDownloadAction: a download action limited to some track keys.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SegmentDownloadAction<K> extends DownloadAction {
    /** The track keys; empty means the whole content. */
    public List<K> keys;

    protected SegmentDownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data, List<K> keys) {
        super(type, version, uri, isRemoveAction, data);
        // Unlike ExoPlayer, which copies and sorts the keys into an unmodifiable list and wants
        // none for a remove action, this stub keeps the list as given, so equals and hashCode
        // depend on key order.
        this.keys = keys;
    }

    /** Writes one key as the type's deserializer reads it back with {@code readKey}. */
    protected abstract void writeKey(DataOutputStream output, K key) throws IOException;

    @Override
    protected final void writeToStream(DataOutputStream output) throws IOException {
        writeHeader(output, this);
        output.writeInt(keys.size());
        for (K key : keys) {
            writeKey(output, key);
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && keys.equals(((SegmentDownloadAction<?>) o).keys);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + keys.hashCode();
    }

    /** Reads the common part, then each key with {@link #readKey}. */
    public abstract static class SegmentDownloadActionDeserializer<K> extends DownloadAction.Deserializer {

        public SegmentDownloadActionDeserializer(String type, int version) {
            super(type, version);
        }

        @Override
        public final DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            byte[] data = readData(input);
            int keyCount = input.readInt();
            List<K> keys = new ArrayList<>(keyCount);
            for (int i = 0; i < keyCount; i++) {
                keys.add(readKey(input));
            }
            return createDownloadAction(uri, isRemoveAction, data, keys);
        }

        protected abstract K readKey(DataInputStream input) throws IOException;

        protected abstract DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<K> keys);
    }
}
