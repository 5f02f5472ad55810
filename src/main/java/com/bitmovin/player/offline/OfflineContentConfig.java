/*
 * Holds one offline item's source, base path and identifier, and derives every storage path from
 * them. The identifier is stored Base64-encoded, and all files live under basePath/<encoded id>.
 */
package com.bitmovin.player.offline;

import android.util.Base64;

import com.bitmovin.player.config.media.SourceItem;

import java.io.File;

import org.apache.commons.lang3.Validate;

public class OfflineContentConfig {
    private String id;
    private SourceItem sourceItem;
    private String basePath;

    public OfflineContentConfig(SourceItem sourceItem, String basePath, String id) {
        Validate.notNull(sourceItem);
        Validate.notNull(basePath);
        Validate.notNull(id);

        this.sourceItem = sourceItem;
        this.basePath = basePath;
        // The id is URL-safe Base64 without line breaks, so slashes or other characters in the
        // caller's identifier cannot create subdirectories. getBytes uses the platform default
        // charset.
        this.id = new String(Base64.encode(id.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public String getId() {
        return id;
    }

    /**
     * Every file method below resolves under this directory: "data", "<id>-data", "<id>-action"
     * and ".drm".
     */
    public String getItemPath() {
        return new File(basePath, id).getPath();
    }

    public File getDataDirectory() {
        return new File(getItemPath(), "data");
    }

    public File getDataFile() {
        return new File(getItemPath(), id + "-data");
    }

    public File getActionFile() {
        return new File(getItemPath(), id + "-action");
    }

    public File getDrmDirectory() {
        return new File(getItemPath(), ".drm");
    }

}
