/*
 * Public entry point for offline handling of one source item; each call is passed to an
 * OfflineContentController made in the private constructor. Results of the asynchronous calls,
 * such as options, progress and errors, arrive through the listener given at creation and not as
 * return values.
 */
package com.bitmovin.player.offline;

import android.content.Context;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.PlayerException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

import java.io.IOException;

public class OfflineContentManager {
    private OfflineContentController controller;

    /**
     * The only way to create a manager; each call builds a new controller with its own handler.
     */
    public static OfflineContentManager getOfflineContentManager(SourceItem sourceItem,
                                                                 String baseDownloadPath,
                                                                 String identifier,
                                                                 OfflineContentManagerListener listener,
                                                                 Context context) {

        return new OfflineContentManager(sourceItem, baseDownloadPath, identifier, listener, context);
    }

    private OfflineContentManager(SourceItem sourceItem,
                                  String baseDownloadPath,
                                  String identifier,
                                  OfflineContentManagerListener listener,
                                  Context context) {
        // Throws NullPointerException from Validate for a null source, path, identifier or
        // context, and IllegalArgumentException for a source type no handler supports.
        controller = new OfflineContentController(sourceItem, baseDownloadPath, identifier, listener, context);
    }

    public void release() {
        controller.release();
    }

    /**
     * Throws NoConnectionException only when there is no network and some option asks to download.
     */
    public void process(OfflineContentOptions options) throws NoConnectionException {
        controller.download(options);
    }

    public void suspend() {
        controller.suspend();
    }

    public void resume() {
        controller.resume();
    }

    public void deleteAll() {
        controller.deleteAll();
    }

    public void renewOfflineLicense() throws NoConnectionException {
        controller.renewLicense();
    }

    /**
     * Returns at once; the options, or error 4007 when preparing fails, arrive through the
     * listener.
     */
    public void getOptions() {
        controller.fetchOptions();
    }

    /**
     * Reads the stored key set id and asks the license server; this blocks on network and disk, so
     * avoid calling it on the main thread.
     */
    public DrmLicenseInformation getRemainingOfflineLicenseDuration() throws UnsupportedDrmException, PlayerException, IOException {
        return controller.getRemainingLicenseDuration();
    }

    /**
     * Returns null when no track has finished downloading; DRM problems go to the listener and do
     * not stop the item being returned.
     */
    public OfflineSourceItem getOfflineSourceItem() throws IOException {
        return controller.getOfflineSourceItem();
    }
}
