/*
 * Hands one DASH download action to an ActionFilePersister and reads back the action file it
 * writes. The stored action must equal the original, and its representation keys must come back in
 * ascending order.
 */
package com.bitmovin.player.download;

import android.net.Uri;
import android.os.Looper;

import com.bitmovin.player.dash.download.DashDownloadAction;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.source.dash.manifest.RepresentationKey;
import com.google.android.exoplayer2.offline.ActionFile;
import com.google.android.exoplayer2.offline.DownloadAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionFilePersisterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dashActionReadsBackEqualWithSortedKeys() throws Exception {
        File file = new File(folder.getRoot(), "actions");
        ActionFilePersister persister = new ActionFilePersister(new DownloaderConstructorHelper(null, null), file, DashDownloadAction.DESERIALIZER);
        // Downloads are stopped before the action is handled; the test looks only at what gets
        // persisted.
        persister.stopDownloads();
        DashDownloadAction action = new DashDownloadAction(Uri.parse("http://127.0.0.1/a.mpd"), false,
                new byte[] {1, 2}, Arrays.asList(new RepresentationKey(0, 1, 2), new RepresentationKey(0, 0, 1)));
        persister.handleAction(action);

        // The action file is written on the persister's file thread once the stored actions are loaded.
        DownloadAction[] stored = new DownloadAction[0];
        // Polls for at most 5 s: each pass runs posted main-looper tasks, sleeps 20 ms to give the
        // file thread time, then loads the file; the loop ends at the first non-empty load.
        for (long end = System.currentTimeMillis() + 5000; stored.length == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try {
                stored = new ActionFile(file).load(DashDownloadAction.DESERIALIZER);
            } catch (java.io.IOException partlyWritten) {
                // read again
            }
        }
        // The persister is released once polling ends, whether it found the action or timed out.
        persister.release();

        assertEquals(1, stored.length);
        assertEquals(action, stored[0]);
        // Keys given as (0,1,2), (0,0,1) must read back as (0,0,1), (0,1,2).
        assertEquals(Arrays.asList(new RepresentationKey(0, 0, 1), new RepresentationKey(0, 1, 2)), ((DashDownloadAction) stored[0]).keys);
    }
}
