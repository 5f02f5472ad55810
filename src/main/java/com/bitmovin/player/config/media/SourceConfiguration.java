package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.json.SourceConfigurationAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the source items of the player. Only the first one is played, and in JSON the
 * configuration is that first item alone (SourceConfigurationAdapter).
 */
@JsonAdapter(SourceConfigurationAdapter.class)
public class SourceConfiguration extends Configuration {
    private List<SourceItem> sourceItems = new ArrayList<>();

    public SourceConfiguration() {}

    /**
     * Adds a source item whose type is detected from the URL.
     *
     * @param url the manifest or media file URL
     * @throws IllegalArgumentException if the type cannot be detected from the URL
     */
    public void addSourceItem(String url) {
        addSourceItem(new SourceItem(url));
    }

    /**
     * @param sourceItem the source item to add after the existing ones
     */
    public void addSourceItem(SourceItem sourceItem) {
        sourceItems.add(sourceItem);
    }

    /**
     * @return the first source item, or null if there is none
     */
    public SourceItem getFirstSourceItem() {
        return sourceItems.isEmpty() ? null : sourceItems.get(0);
    }

    /* Parcelable implementation */

    private SourceConfiguration(Parcel parcel) {
        super(parcel);
        // Each item travels in its JSON form (SourceItemAdapter), read back in the written order.
        // Settings that the JSON form has no key for, such as side-loaded subtitle tracks, are
        // not parceled.
        List<String> itemsJson = parcel.createStringArrayList();
        for (String itemJson : itemsJson) {
            sourceItems.add(JsonConverter.getInstance().fromJson(itemJson, SourceItem.class));
        }
    }

    public static final Parcelable.Creator<SourceConfiguration> CREATOR = new Parcelable.Creator<SourceConfiguration>() {
        @Override
        public SourceConfiguration createFromParcel(Parcel parcel) {
            return new SourceConfiguration(parcel);
        }

        @Override
        public SourceConfiguration[] newArray(int size) {
            return new SourceConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        List<String> itemsJson = new ArrayList<>();
        for (SourceItem sourceItem : sourceItems) {
            itemsJson.add(JsonConverter.getInstance().toJson(sourceItem, SourceItem.class));
        }
        parcel.writeStringList(itemsJson);
    }
}
