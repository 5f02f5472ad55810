/*
 * Stores one byte array in a file through AtomicFile, as a version int 0, a length int, and the
 * Base64 text of the data. A missing file reads as null, and writing null deletes the file.
 */
package com.bitmovin.player.offline.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DrmStorage {
    private final File file;
    private final AtomicFile atomicFile;

    public DrmStorage(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    /**
     * Rejects any version above 0. A single read call must fill the whole buffer, or it throws
     * "Invalid drm file".
     */
    public byte[] readDrmData() throws IOException {
        if(!file.exists()) {
            return null;
        }

        InputStream inputStream = null;

        try {
            inputStream = atomicFile.openRead();
            DataInputStream input = new DataInputStream(inputStream);
            int version = input.readInt();
            if(version > 0){
                throw new IOException("Unsupported drm file version: " + version);
            }

            int length = input.readInt();
            byte[] encoded = new byte[length];

            if(length != input.read(encoded)){
                throw new IOException("Invalid drm file");
            }

            return Base64.decode(encoded, Base64.DEFAULT);
        } finally {
            Util.closeQuietly(inputStream);
        }

    }

    /**
     * Writes through AtomicFile and commits with endWrite. If an exception comes first, endWrite
     * is skipped and the stream is only closed.
     */
    public void writeDrmData(byte[] data) throws IOException {
        if(data == null){
            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeInt(0); // version

            byte[] encoded = Base64.encode(data, Base64.DEFAULT);
            output.writeInt(encoded.length);
            output.write(encoded);

            atomicFile.endWrite(output);
            // the stream is already closed by the atomic file
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }
}
