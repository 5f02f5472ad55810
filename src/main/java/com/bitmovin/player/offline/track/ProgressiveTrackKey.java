/*
 * Stands for the whole progressive file in the track state file, so writeTo writes only a version
 * 0 "progressive" header with no payload.
 */
package com.bitmovin.player.offline.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressiveTrackKey implements SerializableTrack {

    public static SerializableTrack.Deserializer deserializer = new SerializableTrack.Deserializer("progressive", 0) {
        @Override
        public SerializableTrack read(DataInputStream inputStream) {
            return new ProgressiveTrackKey();
        }
    };

    @Override
    public int compareTo(Object trackKey) {
        // Comparing with anything other than a ProgressiveTrackKey throws ClassCastException.
        // compareKey returns 0, so any two instances compare equal.
        return compareKey((ProgressiveTrackKey) trackKey);
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        outputStream.writeInt(0);
        outputStream.writeUTF("progressive");
    }

    public int compareKey(ProgressiveTrackKey other) {
        return 0;
    }
}
