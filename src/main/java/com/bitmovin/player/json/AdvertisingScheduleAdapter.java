/*
 * Converts an advertising schedule between JSON and an AdItem array, leaving each item to whatever
 * adapter the Gson context uses for AdItem. Reading accepts either a single item object or an
 * object whose values are items. Writing always produces the keyed form, using indexes "0", "1"
 * and so on as keys.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.advertising.AdItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvertisingScheduleAdapter implements JsonDeserializer<AdItem[]>, JsonSerializer<AdItem[]> {
    @Override
    public AdItem[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseAdItems(json, type, context);
    }

    @Override
    public JsonElement serialize(AdItem[] src, Type type, JsonSerializationContext context) {
        return serializeAdItems(src, type, context);
    }

    /**
     * Parse ad items from json element
     *
     * @param json
     * @param type
     * @param context
     * @return AdItem array
     */
    public AdItem[] parseAdItems(JsonElement json, Type type, JsonDeserializationContext context) {
        // Try single adItem
        AdItem adItem = context.deserialize(json, AdItem.class);
        // A non-null result means the whole element was itself one item. With AdItemAdapter, an
        // object without a recognised "client" yields null and falls through to the keyed form.
        if (adItem != null) {
            return new AdItem[]{adItem};
        }

        List<AdItem> adItems = new ArrayList<>();
        Set<Map.Entry<String, JsonElement>> entrySet = json.getAsJsonObject().entrySet();
        for (Map.Entry<String, JsonElement> e : entrySet) {
            adItem = context.deserialize(e.getValue(), AdItem.class);
            // Entries that do not deserialize to an item are dropped, so the result may be shorter
            // than the object, or empty.
            if (adItem == null) continue;
            adItems.add(adItem);
        }
        return adItems.toArray(new AdItem[adItems.size()]);
    }

    /**
     * Serialize object to json element
     *
     * @param src
     * @param typeOfSrc
     * @param context
     * @return json serialized
     */
    public JsonElement serializeAdItems(AdItem[] src, Type typeOfSrc, JsonSerializationContext context) {
        // Null or empty input returns null instead of an empty object.
        if (src == null || src.length == 0) return null;
        JsonObject jsonObject = new JsonObject();
        for (int i = 0; i < src.length; i++) {
            JsonElement e = context.serialize(src[i]);
            // Example: two items become {"0": first, "1": second}. Parsing ignores these keys and
            // reads only the values.
            jsonObject.add(String.valueOf(i), e);
        }
        return jsonObject;
    }


}
