/*
 * Maps a SourceConfiguration to and from the JSON of a single source item, leaving the item itself
 * to whatever adapter the Gson context uses for SourceItem. Parsing wraps one decoded item in a
 * new configuration. Serializing writes only the first item, so any further items are dropped on a
 * round trip.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SourceConfigurationAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseSourceConfiguration(json, type, context);
    }

    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        return serializeSourceConfiguration((SourceConfiguration) src, type, context);
    }

    /**
     * Parse source configuration item from json element
     *
     * @param json
     * @param type
     * @param context
     * @return SourceConfiguration
     */
    public SourceConfiguration parseSourceConfiguration(JsonElement json, Type type, JsonDeserializationContext context) {
        SourceConfiguration sourceConfiguration = new SourceConfiguration();

        SourceItem sourceItem = context.deserialize(json, SourceItem.class);
        // If the item decodes to null, the configuration is returned empty instead of null.
        if (sourceItem != null) {
            sourceConfiguration.addSourceItem(sourceItem);
        }
        return sourceConfiguration;
    }

    /**
     * Serialize object to json element
     *
     * @param src
     * @param typeOfSrc
     * @param context
     * @return json serialized
     */
    public JsonElement serializeSourceConfiguration(SourceConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
        SourceItem source = src.getFirstSourceItem();
        if (source != null) {
            // Passing SourceItem.class makes the context use the SourceItem mapping even when the
            // item's runtime class is a subclass.
            return context.serialize(source, SourceItem.class);
        }
        // A configuration without items serializes to null.
        return null;
    }
}
