/*
 * Decodes a method callback {"methodCallData": ..., "returnValue": ...} into a CastMethodCallback.
 * The method call data is decoded as CastMethodName, and its name selects a CastMethodSpec from
 * CastCallbacks.methodSpecs. That spec's result type then drives decoding of the return value, so
 * the Java type of the value depends on the method.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.cast.data.callback.CastCallbacks;
import com.bitmovin.player.cast.data.callback.CastMethodCallback;
import com.bitmovin.player.cast.data.callback.CastMethodName;
import com.bitmovin.player.cast.data.callback.CastMethodSpec;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CastMethodCallbackAdapter implements JsonDeserializer {
  @Override
  public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
    return parseCastMethodCallback(json, type, context);
  }

  public CastMethodCallback parseCastMethodCallback(JsonElement json, Type type, JsonDeserializationContext context) {
    JsonObject root = json.getAsJsonObject();
    if (!root.has("methodCallData")) {
      throw new JsonParseException("Could not find methodCallData");
    }

    // Decoding through the context lets whatever mapping the context holds for CastMethodName
    // apply.
    CastMethodName castMethodName = context.deserialize(root.get("methodCallData"), CastMethodName.class);
    CastMethodSpec<?> methodSpec = CastCallbacks.methodSpecs.get(castMethodName.getMethodName());
    if (methodSpec == null) {
      throw new JsonParseException("Unsupported method callback");
    }

    // This is checked after the spec lookup, so an unsupported method is reported before a missing
    // return value.
    if (!root.has("returnValue")) {
      throw new JsonParseException("Could not find returnValue");
    }

    Object returnValue = context.deserialize(root.get("returnValue"), methodSpec.getResultType());

    return new CastMethodCallback<>(castMethodName, returnValue);
  }
}
