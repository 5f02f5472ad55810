/*
 * Download manager that writes the current actions to the action file, and deletes the file once
 * no action is left. The action array is copied on the calling thread, then stored or deleted on
 * the file IO handler.
 */
package com.bitmovin.player.download;

import android.util.Log;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;

import java.io.File;
import java.io.IOException;

public class ActionFilePersister extends DownloadManager {
    /**
     * The same file handed to the superclass, kept here so it can be deleted.
     */
    private File file;

    public ActionFilePersister(DownloaderConstructorHelper downloadHelper, File actionFile, com.google.android.exoplayer2.offline.DownloadAction.Deserializer... actionDeserializers) {
        super(downloadHelper, actionFile, actionDeserializers);
        this.file = actionFile;
    }

    @Override // com.google.android.exoplayer2.offline.DownloadManager
    protected void saveActions() {
        // Nothing is saved once the manager has been released.
        if (this.released) {
            return;
        }
        final com.google.android.exoplayer2.offline.DownloadAction[] actions = new com.google.android.exoplayer2.offline.DownloadAction[this.tasks.size()];
        for (int i = 0; i < this.tasks.size(); i++) {
            actions[i] = this.tasks.get(i).action;
        }
        this.fileIOHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // An empty list deletes the file instead of storing zero actions. Store
                    // failures are logged, not thrown.
                    if (actions.length != 0) {
                        ActionFilePersister.this.actionFile.store(actions);
                    } else {
                        ActionFilePersister.this.file.delete();
                    }
                    ActionFilePersister.logd("Actions persisted.");
                } catch (IOException e) {
                    Log.e("BitmovinDownloadManager", "Persisting actions failed.", e);
                }
            }
        });
    }
}
