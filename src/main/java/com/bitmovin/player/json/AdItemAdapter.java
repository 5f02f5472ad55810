/*
 * Converts between Gson JSON trees and AdItem for one ad schedule entry, with the deserialize and
 * serialize hooks handing off to parseAdItem and serializeAdItem. Parsing reads an "offset"
 * (default "pre"), maps the "client" string to an AdSourceType, and builds one AdSource per tag. A
 * tag may be a plain string, one object with a "url", or an array of such objects. Serializing
 * writes the client as IMA, the item position as the offset, and the tags in the string or array
 * shape, so an item with one tag round-trips as a string.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdItemAdapter implements JsonDeserializer, JsonSerializer {
    private static String offsetKey = "offset";
    private static String clientKey = "client";
    private static String tagKey = "tag";
    private static String urlKey = "url";

    // Currently only IMA is supported
    private static String[] adTypeNames = new String[]{"ima", "vast", "vmap"};

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseAdItem(json, type, context);
    }

    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        return serializeAdItem((AdItem) src, type, context);
    }

    /**
     * Parse ad item from json element
     *
     * @param json
     * @param type
     * @param jsonDeserializationContext
     * @return AdItem
     */
    public AdItem parseAdItem(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing offset leaves "pre" as the position.
        String offset = "pre";
        if (jsonObject.has(offsetKey)) {
            offset = jsonObject.getAsJsonPrimitive(offsetKey).getAsString();
        }
        String clientString = null;
        if (jsonObject.has(clientKey)) {
            clientString = jsonObject.getAsJsonPrimitive(clientKey).getAsString();
        }
        AdSourceType clientType = parseAdSourceType(clientString);
        // A missing or unrecognised client yields null instead of an AdItem, so callers must
        // handle a null result.
        if (clientType == null) {
            return null;
        }
        List<AdSource> sources = new ArrayList<>();
        JsonElement tagElement = jsonObject.get(tagKey);
        // There are three tag shapes, and every source gets the same client type. "tag":"u" gives
        // one source with tag u. "tag":[{"url":"a"},{"url":"b"}] gives two sources.
        // "tag":{"url":"a"} gives one.
        if (tagElement.isJsonPrimitive()) {
            sources.add(new AdSource(clientType, tagElement.getAsString()));
        } else if (tagElement.isJsonArray()) {
            for (JsonElement e : tagElement.getAsJsonArray()) {
                sources.add(parseAdSource(e.getAsJsonObject(), clientType));
            }
        } else {
            sources.add(parseAdSource(tagElement.getAsJsonObject(), clientType));
        }
        // The array is sized to the list, so toArray fills it in place instead of allocating a new
        // one.
        AdSource sourcesArray[] = new AdSource[sources.size()];
        return new AdItem(offset, sources.toArray(sourcesArray));
    }

    private AdSource parseAdSource(JsonObject jSource, AdSourceType clientType) {
        String tag = jSource.getAsJsonPrimitive(urlKey).getAsString();
        return new AdSource(clientType, tag);
    }

    /**
     * Returns IMA when the lower-cased name equals "ima", "vast" or "vmap", and null for null or
     * any other name. Example: "VAST" becomes "vast" and yields IMA.
     */
    private AdSourceType parseAdSourceType(String clientString) {
        if (clientString == null) return null;
        clientString = clientString.toLowerCase();
        for (String s : adTypeNames) {
            if (s.equals(clientString)) {
                return AdSourceType.IMA;
            }
        }
        return null;
    }

    /**
     * Serialize object to json element
     *
     * @param src
     * @param typeOfSrc
     * @param jsonSerializationContext
     * @return json serialized
     */
    public JsonElement serializeAdItem(AdItem src, Type typeOfSrc, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();

        // Set client type
        jsonObject.add(clientKey, jsonSerializationContext.serialize(AdSourceType.IMA));

        // set offset
        jsonObject.addProperty(offsetKey, src.getPosition());

        // Set ad tags
        if (src.getSources().length == 1) {
            jsonObject.add(tagKey, new JsonPrimitive(src.getSources()[0].getTag()));
        } else {
            JsonArray tagsArray = new JsonArray();
            for (AdSource e : src.getSources()) {
                JsonObject tagObject = new JsonObject();
                tagObject.addProperty(urlKey, e.getTag());
                tagsArray.add(tagObject);
            }
            jsonObject.add(tagKey, tagsArray);
        }
        return jsonObject;
    }
}
