/*
 * Lets Gson store an android Uri as a plain JSON string and rebuild it. Reading parses the string
 * with Uri.parse, and writing uses the Uri's toString, so one feeds the other.
 */
package com.bitmovin.player.json;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ThumbnailUriAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {


    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return readUri(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
        return writeUri(src, typeOfSrc, context);
    }

    public Uri readUri(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsString needs a primitive value, so an object or array here throws instead of giving
        // a Uri; Uri.parse does not validate the text.
        return Uri.parse(json.getAsString());
    }

    public JsonElement writeUri(Uri src, Type typeOfSrc, JsonSerializationContext context) {
        // toString returns the encoded form that Uri.parse accepts, so a written Uri reads back as
        // an equal Uri.
        return new JsonPrimitive(src.toString());
    }
}
