/*
 * Callbacks for offline content, each tied to the SourceItem it concerns: first the options
 * offered for a source, then what happens once they are processed, such as progress, completion,
 * errors, suspension, resumption and license updates.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

/**
 * Receives the results of an OfflineContentManager on the main thread.
 */
public interface OfflineContentManagerListener {
    /**
     * Delivers the entries on which to set actions before passing them back for processing.
     */
    void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions options);

    void onError(SourceItem sourceItem, ErrorEvent errorEvent);

    void onCompleted(SourceItem sourceItem, OfflineContentOptions options);

    /**
     * Progress in percent, 0 to 100.
     */
    void onProgress(SourceItem sourceItem, float progress);

    void onDrmLicenseUpdated(SourceItem sourceItem);

    void onSuspended(SourceItem sourceItem);

    void onResumed(SourceItem sourceItem);
}
