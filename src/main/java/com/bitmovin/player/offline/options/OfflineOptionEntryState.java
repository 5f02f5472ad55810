package com.bitmovin.player.offline.options;

/**
 * Download state of an offline option entry.
 */
public enum OfflineOptionEntryState {
    NOT_DOWNLOADED,
    DOWNLOADED,
    DOWNLOADING,
    DELETING,
    SUSPENDED
}
