/*
 * Makes a DASH representation key storable in the track state file: a version 0 header named
 * "dash", then the period, adaptation set and representation indices.
 */
package com.bitmovin.player.offline.track;

import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashTrackKey extends RepresentationKey implements SerializableTrack<RepresentationKey> {
    public static SerializableTrack.Deserializer deserializer = new SerializableTrack.Deserializer("dash", 0) {
        @Override
        public SerializableTrack read(DataInputStream inputStream) throws IOException {
            // Reading starts after the header, which TrackState.readTrack has already consumed.
            // The three ints have to be read in the order writeTo writes them.
            int periodIndex = inputStream.readInt();
            int groupIndex = inputStream.readInt();
            int elementIndex = inputStream.readInt();
            return new DashTrackKey(periodIndex, groupIndex, elementIndex);
        }
    };

    public DashTrackKey(int periodIndex, int groupIndex, int trackIndex) {
        super(periodIndex, groupIndex, trackIndex);
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(0);
        outputStream.writeUTF("dash");
        outputStream.writeInt(this.periodIndex);
        outputStream.writeInt(this.adaptationSetIndex);
        outputStream.writeInt(this.representationIndex);
    }
}
