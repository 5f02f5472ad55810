/*
 * Decodes an event callback {"event": name, "data": ...} into a CastEventCallback. The name is
 * looked up in CastCallbacks.eventSpecs, and the data is decoded as that spec's event class.
 * Missing keys or an unknown name throw JsonParseException.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.data.callback.CastCallbacks;
import com.bitmovin.player.cast.data.callback.CastEventCallback;
import com.bitmovin.player.cast.data.callback.CastEventSpec;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastEventCallbackAdapter implements JsonDeserializer {
  @Override
  public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
    return parseCastEventCallback(json, type, context);
  }

  public CastEventCallback<BitmovinPlayerEvent> parseCastEventCallback(JsonElement json, Type type, JsonDeserializationContext context) {
    JsonObject root = json.getAsJsonObject();
    if (!root.has("event")) {
      throw new JsonParseException("Could not find event");
    }

    // An event key that is present but JSON null yields null instead of a callback.
    if (root.get("event").isJsonNull()) {
      return null;
    }

    String eventName = root.get("event").getAsString();
    // The spec table decides which event names are accepted; a name not in it fails just below.
    CastEventSpec eventSpec = CastCallbacks.eventSpecs.get(eventName);

    if (eventSpec == null) {
      throw new JsonParseException("Unsupported event callback");
    }

    if (!root.has("data")) {
      throw new JsonParseException("Could not find data");
    }

    // The event class comes from the spec, so "data" is decoded as the event type registered for
    // that name.
    BitmovinPlayerEvent eventData = context.deserialize(root.get("data"), eventSpec.getEventClass());

    return new CastEventCallback<>(eventName, eventData);
  }
}
