// Part of the ExoPlayer stand-in: the file that keeps a download manager's pending actions (ExoPlayer's ActionFile).
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.util.AtomicFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class ActionFile {
    private static final int VERSION = 0;

    private final File file;
    private final AtomicFile atomicFile;

    public ActionFile(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    /** Reads the stored actions, each with the deserializer of its type. */
    public DownloadAction[] load(DownloadAction.Deserializer... deserializers) throws IOException {
        if (!file.exists() && !new File(file.getPath() + ".bak").exists()) {
            return new DownloadAction[0];
        }
        DataInputStream input = new DataInputStream(atomicFile.openRead());
        try {
            int version = input.readInt();
            if (version > VERSION) {
                throw new DownloadException("Unsupported action file version: " + version);
            }
            DownloadAction[] actions = new DownloadAction[input.readInt()];
            for (int i = 0; i < actions.length; i++) {
                String type = input.readUTF();
                int actionVersion = input.readInt();
                DownloadAction.Deserializer deserializer = null;
                for (DownloadAction.Deserializer candidate : deserializers) {
                    if (candidate.type.equals(type) && candidate.version >= actionVersion) {
                        deserializer = candidate;
                        break;
                    }
                }
                if (deserializer == null) {
                    throw new DownloadException("No deserializer for " + type + " version " + actionVersion);
                }
                actions[i] = deserializer.readFromStream(actionVersion, input);
            }
            return actions;
        } finally {
            input.close();
        }
    }

    /** Stores the actions, replacing what the file held. */
    public void store(DownloadAction... actions) throws IOException {
        OutputStream raw = atomicFile.startWrite();
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(raw));
        output.writeInt(VERSION);
        output.writeInt(actions.length);
        for (DownloadAction action : actions) {
            output.writeUTF(action.type);
            output.writeInt(action.version);
            action.writeToStream(output);
        }
        output.flush();
        atomicFile.endWrite(raw);
    }
}
