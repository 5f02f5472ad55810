// Stand-in for ExoPlayer's DownloadAction: a download or remove request for one content URI.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class DownloadAction {
    public final String type;
    public final int version;
    public final Uri uri;
    public final boolean isRemoveAction;
    public final byte[] data;

    protected DownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
        // A null data stays null here, while ExoPlayer's DownloadAction stores an empty array in
        // its place, so equals here tells a null data from an empty one.
        this.data = data;
    }

    /** Writes everything after the type and version, as the deserializer of the type reads it. */
    protected abstract void writeToStream(DataOutputStream output) throws IOException;

    protected abstract Downloader createDownloader(DownloaderConstructorHelper downloaderConstructorHelper);

    /** Lets the download manager reach {@link #createDownloader}. */
    public final Downloader newDownloader(DownloaderConstructorHelper downloaderConstructorHelper) {
        return createDownloader(downloaderConstructorHelper);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DownloadAction other = (DownloadAction) o;
        return type.equals(other.type) && version == other.version && uri.equals(other.uri)
                && isRemoveAction == other.isRemoveAction && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return (uri.hashCode() * 31 + (isRemoveAction ? 1 : 0)) * 31 + Arrays.hashCode(data);
    }

    /** Reads the actions of one type and version. */
    public abstract static class Deserializer {
        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        public abstract DownloadAction readFromStream(int version, DataInputStream input) throws IOException;
    }

    protected static void writeHeader(DataOutputStream output, DownloadAction action) throws IOException {
        output.writeUTF(action.uri.toString());
        output.writeBoolean(action.isRemoveAction);
        output.writeInt(action.data == null ? -1 : action.data.length);
        if (action.data != null) {
            output.write(action.data);
        }
    }

    protected static byte[] readData(DataInputStream input) throws IOException {
        int length = input.readInt();
        if (length == -1) {
            return null;
        }
        byte[] data = new byte[length];
        input.readFully(data);
        return data;
    }
}
