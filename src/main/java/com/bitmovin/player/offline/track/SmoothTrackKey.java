/*
 * Makes a Smooth Streaming track key storable in the track state file as a version 0 header named
 * "smooth" followed by two ints.
 */
package com.bitmovin.player.offline.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothTrackKey extends com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey implements SerializableTrack<com.google.android.exoplayer2.source.smoothstreaming.manifest.TrackKey> {
    public static SerializableTrack.Deserializer deserializer = new SerializableTrack.Deserializer("smooth", 0) {
        @Override
        public SerializableTrack read(DataInputStream inputStream) throws IOException {
            // The header has already been read by TrackState.readTrack. The two ints come back in
            // the order writeTo wrote streamElementIndex and trackIndex.
            int groupIndex = inputStream.readInt();
            int elementIndex = inputStream.readInt();
            return new SmoothTrackKey(groupIndex, elementIndex);
        }
    };

    public SmoothTrackKey(int groupIndex, int elementIndex) {
        super(groupIndex, elementIndex);
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(0);
        outputStream.writeUTF("smooth");
        outputStream.writeInt(streamElementIndex);
        outputStream.writeInt(trackIndex);
    }
}
