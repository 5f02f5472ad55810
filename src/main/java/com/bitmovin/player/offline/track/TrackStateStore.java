/*
 * Saves and loads a list of TrackState records as one file through ExoPlayer's AtomicFile. The
 * file holds an int format version and an int count, followed by that many records. TrackState
 * writes and reads each record, and load hands the caller's deserializers on to every one.
 */
package com.bitmovin.player.offline.track;

import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Persists track states in an atomic file
 */
public class TrackStateStore {
    private final File file;
    private final com.google.android.exoplayer2.util.AtomicFile atomicFile;

    public TrackStateStore(File file) {
        this.file = file;
        atomicFile = new com.google.android.exoplayer2.util.AtomicFile(file);
    }

    public TrackState[] load(SerializableTrack.Deserializer... trackDeserializers) throws IOException {
        // A missing file reads as no states, which matches save deleting the file when it gets
        // none.
        if (!file.exists()) {
            return new TrackState[0];
        }

        InputStream inputStream = null;
        try {
            inputStream = atomicFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int version = dataInputStream.readInt();
            // Only versions above 0 are rejected, and 0 is the version save writes.
            if (version > 0) {
                throw new IOException("Unsupported track state file version: " + version);
            }
            int trackStateCount = dataInputStream.readInt();
            TrackState[] trackStates = new TrackState[trackStateCount];
            // For save(a, b) the file holds 0, 2, record a, record b, and this loop rebuilds a and
            // then b.
            for (int i = 0; i < trackStateCount; i++) {
                trackStates[i] = TrackState.readFrom(dataInputStream, trackDeserializers);
            }
            return trackStates;
        } finally {
            Util.closeQuietly(inputStream);
        }
    }

    public void save(TrackState... states) throws IOException {
        // An empty save writes no header or count; atomicFile.delete() is called instead.
        if (states.length == 0) {
            atomicFile.delete();
        } else {
            DataOutputStream dataOutputStream = null;
            try {
                // If any write throws, endWrite is never reached and the finally block only closes
                // the stream quietly.
                dataOutputStream = new DataOutputStream(atomicFile.startWrite());
                int formatVersion = 0;
                dataOutputStream.writeInt(formatVersion);
                dataOutputStream.writeInt(states.length);
                for (TrackState state : states) {
                    TrackState.writeTo(state, dataOutputStream);
                }
                atomicFile.endWrite(dataOutputStream);
                // once the write is committed the stream is not closed here
                dataOutputStream = null;
            } finally {
                Util.closeQuietly(dataOutputStream);
            }
        }
    }

    public File getFile() {
        // Each call returns a new File object for the same absolute path, not the field itself.
        return new File(file.getAbsolutePath());
    }
}
