/*
 * Wraps a PlayerConfiguration chosen at creation, together with a display label and an optional
 * sorted metadata map, both of which can be set later. The source item accessors read through to
 * the configuration on every call, so changes to that configuration's source item show up here.
 * The configuration must be non-null for those accessors.
 */
package com.bitmovin.playerdemo.catalog.playback;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceItem;

import java.util.SortedMap;

/**
 * Represents a playable item. Each item contains a PlayerConfiguration, a label and optional metadata.
 */
public class PlaybackItem {

    private String label;
    private SortedMap<String, String> metadata;
    private PlayerConfiguration configuration;

    /**
     * The constructor is declared to be private. To create PlaybackItems from existing PlayerConfigurations
     * {@link #create} has to be used.
     */
    private PlaybackItem(PlayerConfiguration configuration) {
        this.configuration = configuration;
    }

    public static PlaybackItem create(PlayerConfiguration configuration) {
        return new PlaybackItem(configuration);
    }

    public static PlaybackItem createWithMetadata(PlayerConfiguration configuration, SortedMap<String,
            String> metadata) {
        // Goes through create, then sets the field directly; the map reference is stored as given.
        PlaybackItem playbackItem = create(configuration);
        playbackItem.metadata = metadata;
        return playbackItem;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PlayerConfiguration getConfiguration() {
        return configuration;
    }

    public SourceItem getSourceItem() {
        if (hasSourceItem()) {
            return configuration.getSourceItem();
        }

        return null;
    }

    public boolean hasSourceItem() {
        return configuration.getSourceItem() != null;
    }

    public String getSourceTitle() {
        // Gives an empty string instead of null when no source item is set.
        if (!hasSourceItem()) {
            return "";
        }

        return configuration.getSourceItem().getTitle();
    }

    public void setMetadata(SortedMap<String, String> metadata) {
        this.metadata = metadata;
    }

    public SortedMap<String, String> getMetadata() {
        return metadata;
    }

    public boolean hasMetadata() {
        // False both for a null map and for an empty one.
        return metadata != null && metadata.size() > 0;
    }
}
