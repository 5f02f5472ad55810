// Stand-in for ExoPlayer's AtomicFile: writes go to a new file that replaces the old one on commit.
package com.google.android.exoplayer2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AtomicFile {
    private final File baseName;
    private final File backupName;

    public AtomicFile(File baseName) {
        this.baseName = baseName;
        this.backupName = new File(baseName.getPath() + ".bak");
    }

    /** Deletes the file and its backup. */
    public void delete() {
        baseName.delete();
        backupName.delete();
    }

    /** Starts a write; the old content stays readable from the backup until {@link #endWrite(OutputStream)}. */
    public OutputStream startWrite() throws IOException {
        if (baseName.exists() && !backupName.exists() && !baseName.renameTo(backupName)) {
            throw new IOException("Could not back up " + baseName);
        }
        File parent = baseName.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(baseName);
    }

    /** Commits and closes a write started with {@link #startWrite()}. */
    public void endWrite(OutputStream output) throws IOException {
        if (output instanceof FileOutputStream) {
            ((FileOutputStream) output).getFD().sync();
        }
        output.close();
        backupName.delete();
    }

    /** Opens the last committed content. */
    public InputStream openRead() throws FileNotFoundException {
        if (backupName.exists()) {
            baseName.delete();
            backupName.renameTo(baseName);
        }
        return new FileInputStream(baseName);
    }
}
