/*
 * Converts Android Bitmaps to and from data URI strings for JSON. Reading accepts only a string of
 * the form data:image/<subtype>;<encoding>,<data> whose encoding is base64, and decodes it with
 * BitmapFactory. Writing always emits a PNG data URI, so a bitmap read from any image subtype is
 * written back as PNG.
 */
package com.bitmovin.player.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CueBitmapAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * matches() requires the whole string to fit the pattern. For "data:image/png;base64,XYZ",
     * group 1 is "png", group 2 is "base64" and group 3 is "XYZ". Because '.' does not match line
     * breaks, data containing them fails.
     */
    private static final Pattern dataUriPattern = Pattern.compile("data:image/(.*?);(.*?),(.*?)");

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseBitmap(json, type, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeBitmap((Bitmap) src, typeOfSrc, context);
    }


    public Bitmap parseBitmap(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json.isJsonNull()) return null;

        String uri = json.getAsString();
        Matcher matcher = dataUriPattern.matcher(uri);
        if (!matcher.matches()) {
            // A string that is not an image data URI yields null instead of an error.
            return null;
        }

        String encoding = matcher.group(2);
        String bitmapData = matcher.group(3);

        // Only base64 encoded data URIs are supported
        if (!encoding.equalsIgnoreCase("base64")) {
            return null;
        }

        byte[] decodedBytes = Base64.decode(bitmapData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public JsonElement serializeBitmap(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bitmapData = outputStream.toByteArray();

        // NO_WRAP keeps the Base64 text free of line breaks, which the pattern in parseBitmap
        // could not match.
        String base64String = Base64.encodeToString(bitmapData, Base64.NO_WRAP);
        return new JsonPrimitive("data:image/png;base64," + base64String);
    }
}
