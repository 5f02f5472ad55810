/*
 * Converts subtitle tracks to and from flat Gson JSON objects with the keys id, lang, label, url
 * and default. Both Gson entry points only delegate to readTrack and writeTrack, which share the
 * key constants below, so a written track reads back under the same names. Reading needs an "id"
 * key; every other key may be missing or JSON null.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SubtitleTrackAdapter implements JsonDeserializer<SubtitleTrack>, JsonSerializer<SubtitleTrack> {
    /**
     * These key constants are read by both readTrack and writeTrack; renaming one changes both the
     * written format and what can be read back.
     */
    private static String idKey = "id";
    private static String langKey = "lang";
    private static String labelKey = "label";
    private static String urlKey = "url";
    private static String defaultKey = "default";

    @Override
    public SubtitleTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return readTrack(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(SubtitleTrack src, Type typeOfSrc, JsonSerializationContext context) {
        return writeTrack(src, typeOfSrc, context);
    }

    public SubtitleTrack readTrack(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object, so
        // arrays or primitives never reach the key checks.
        JsonObject jObj = json.getAsJsonObject();

        // An object without an "id" key yields null instead of a track, but {"id": null} still
        // yields a track whose id is null.
        if(!jObj.has(idKey)) return null;

        JsonElement id = jObj.get(idKey);
        String idStr = !id.isJsonNull() ? id.getAsString() : null;

        String langStr = null;
        if(jObj.has(langKey)) {
            JsonElement lang = jObj.get(langKey);
            langStr = !lang.isJsonNull() ? lang.getAsString() : null;
        }

        String labelStr = null;
        if(jObj.has(labelKey)) {
            JsonElement label = jObj.get(labelKey);
            labelStr = !label.isJsonNull() ? label.getAsString() : null;
        }

        String urlStr = null;
        if(jObj.has(urlKey)) {
            JsonElement url = jObj.get(urlKey);
            urlStr = !url.isJsonNull() ? url.getAsString() : null;
        }

        // A missing "default" key and an explicit JSON null both end as false.
        boolean isDefault = false;
        if(jObj.has(defaultKey)) {
            JsonElement defaultBool = jObj.get(defaultKey);
            isDefault = !defaultBool.isJsonNull() ? defaultBool.getAsBoolean() : false;
        }

        // The constructor takes url, label, id, default, lang, which is not the key order above,
        // so keep this argument order if fields are added.
        return new SubtitleTrack(urlStr, labelStr, idStr, isDefault, langStr);
    }

    public JsonElement writeTrack(SubtitleTrack src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jObj = new JsonObject();

        // writeTrack writes all five keys every time; readTrack turns null strings written as JSON
        // null back into null.
        jObj.addProperty(idKey, src.getId());
        jObj.addProperty(langKey, src.getLanguage());
        jObj.addProperty(labelKey, src.getLabel());
        jObj.addProperty(urlKey, src.getUrl());
        jObj.addProperty(defaultKey, src.getDefault());

        return jObj;
    }


}
