/*
 * Holds one track's download state and remove flag, and reads and writes them as binary records
 * for TrackStateStore. Each record starts with its own version. The track then writes a header of
 * version and name, which readTrack uses to pick the deserializer for the rest.
 */
package com.bitmovin.player.offline.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Download state of a single track, and whether it comes from a remove action
 */
public class TrackState {
    private SerializableTrack track;
    private int state;
    private boolean removeAction;

    public TrackState(SerializableTrack track, int state, boolean removeAction) {
        this.track = track;
        this.state = state;
        this.removeAction = removeAction;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRemoveAction(boolean removeAction) {
        this.removeAction = removeAction;
    }

    public int getState() {
        return state;
    }

    public boolean isRemoveAction() {
        return removeAction;
    }

    public SerializableTrack getTrack() {
        return track;
    }

    /**
     * Record layout is int version, int state, boolean removeAction, then the track header and
     * payload.
     */
    public static TrackState readFrom(InputStream inputStream, SerializableTrack.Deserializer... deserializers) throws IOException {
        // DataInputStream reads no bytes ahead, so the caller's stream is left right after this
        // record.
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        // version, not evaluated
        dataInputStream.readInt();
        int state = dataInputStream.readInt();
        boolean removeAction = dataInputStream.readBoolean();
        SerializableTrack track = readTrack(dataInputStream, deserializers);
        return new TrackState(track, state, removeAction);
    }

    public static final SerializableTrack readTrack(DataInputStream input, SerializableTrack.Deserializer... deserializers) throws IOException {
        int version = input.readInt();
        String name = input.readUTF();

        for (SerializableTrack.Deserializer d : deserializers) {
            // The first deserializer, in argument order, whose name matches and whose version is
            // at least the stored one does the reading. A stored (0, "hls") header matches ("hls",
            // 0), and a stored version 1 would not. With no match, or no deserializers at all,
            // DownloadException is thrown.
            if (name.equals(d.name) && d.version >= version) {
                return d.read(input);
            }
        }
        throw new com.google.android.exoplayer2.offline.DownloadException("No deserializer found for:" + name + ", " + version);
    }

    public static void writeTo(TrackState state, OutputStream outputStream) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        int trackStateVersion = 0;
        dataOutputStream.writeInt(trackStateVersion);
        dataOutputStream.writeInt(state.state);
        dataOutputStream.writeBoolean(state.removeAction);

        // The track writes its own version and name header before its payload.
        state.track.writeTo(dataOutputStream);

        // The stream is flushed but not closed, so TrackStateStore can keep writing further
        // records to it.
        dataOutputStream.flush();
    }
}
