/*
 * Builds an AudioTrack for Gson deserialization from a JSON object with "id", "lang", "label" and
 * "url" keys; there is no serializer. An object without "id" gives null, while absent or JSON-null
 * optional keys leave the matching field null.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.AudioTrack;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class AudioTrackAdapter implements JsonDeserializer {
    private static String idKey = "id";
    private static String langKey = "lang";
    private static String labelKey = "label";
    private static String urlKey = "url";

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseAudioTrack(json, type, context);
    }

    /**
     * Parse audio track item from json element
     *
     * @param json
     * @param type
     * @param context
     * @return AudioTrack
     */
    public AudioTrack parseAudioTrack(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // The id key must be present, but its value may be JSON null, which gives a track with a
        // null id.
        if (!jsonObject.has(idKey)) return null;
        String id;
        String lang = null;
        String label = null;
        String file = null;

        JsonElement idElement = jsonObject.get(idKey);
        id = idElement.isJsonNull() ? null : idElement.getAsString();

        if (jsonObject.has(langKey)) {
            JsonElement langElement = jsonObject.get(langKey);
            lang = langElement.isJsonNull() ? null : langElement.getAsString();
        }
        if (jsonObject.has(labelKey)) {
            JsonElement labelElement = jsonObject.get(labelKey);
            label = labelElement.isJsonNull() ? null : labelElement.getAsString();
        }
        if (jsonObject.has(urlKey)) {
            // The "url" value becomes the track's file argument.
            JsonElement urlElement = jsonObject.get(urlKey);
            file = urlElement.isJsonNull() ? null : urlElement.getAsString();
        }

        // The argument order differs from the JSON order: file, label, id, then a fixed false,
        // then lang.
        return new AudioTrack(file, label, id, false, lang);
    }
}
