/*
 * Decodes a cast callback envelope {"type": n, "data": ...} into a CastCallbackPayload, choosing
 * the payload class from the numeric type and letting the Gson context decode the data. A missing
 * key, an unknown type or a null decoded result raises JsonParseException instead of returning a
 * partial payload.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.callback.CastCallbackPayload;
import com.bitmovin.player.cast.data.callback.CastEventCallback;
import com.bitmovin.player.cast.data.callback.CastMethodCallback;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastCallbackAdapter implements JsonDeserializer {
  @Override
  public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
    return parseCastMessage(json, type, context);
  }

  public CastCallbackPayload parseCastMessage(JsonElement json, Type type, JsonDeserializationContext context) {
    JsonObject root = json.getAsJsonObject();

    if (!root.has("type")) {
      throw new JsonParseException("Could not find type");
    }

    int callbackTypeId = root.get("type").getAsInt();

    if (!root.has("data")) {
      throw new JsonParseException("Could not find data");
    }

    Object callbackData;

    // Type ids map as follows: 0 decodes data as PlayerState, 1 as CastEventCallback and 2 as
    // CastMethodCallback. For example, {"type":1,"data":...} goes through the context for
    // CastEventCallback.
    switch (callbackTypeId) {
      case 0:
        callbackData = context.deserialize(root.get("data"), PlayerState.class);
        break;
      case 1:
        callbackData = context.deserialize(root.get("data"), CastEventCallback.class);
        break;
      case 2:
        callbackData = context.deserialize(root.get("data"), CastMethodCallback.class);
        break;
      default:
        throw new JsonParseException("Invalid message type");
    }

    // Catches a decoder that returns null, as CastEventCallbackAdapter does for a JSON-null event.
    if (callbackData == null) {
      throw new JsonParseException("Invalid message data");
    }

    return new CastCallbackPayload<>(callbackTypeId, callbackData);
  }
}
