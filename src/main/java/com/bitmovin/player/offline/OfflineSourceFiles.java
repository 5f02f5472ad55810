/*
 * Reads an offline source item's data directory and track state file through its package-private
 * getters, for callers outside the package.
 */
package com.bitmovin.player.offline;

import java.io.File;

public final class OfflineSourceFiles {

    public static File getDataFile(OfflineSourceItem sourceItem) {
        return sourceItem.getDataFile();
    }

    public static File getStateFile(OfflineSourceItem sourceItem) {
        return sourceItem.getStateFile();
    }
}
