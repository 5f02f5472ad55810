/*
 * Serializes a CueExitEvent the same way as the enter event. The start, end, and either the image
 * or the text and HTML form a Cue, which the context serializes. "timestamp" is then added on top.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.config.track.Cue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CueExitEventAdapter implements JsonSerializer {
    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeCueExitEvent((CueExitEvent) src, typeOfSrc, context);
    }

    public JsonElement serializeCueExitEvent(CueExitEvent event, Type typeOfSrc, JsonSerializationContext context) {
        Cue cue = null;

        // The image wins over text and HTML whenever it is set.
        if (event.getImage() != null) {
            cue = new Cue(event.getStart(), event.getEnd(), event.getImage());
        } else {
            cue = new Cue(event.getStart(), event.getEnd(), event.getText(), event.getHtml());
        }

        JsonElement jsonElement = context.serialize(cue);

        JsonObject cueJsonElement = jsonElement.getAsJsonObject();

        // Added after the Cue is serialized, so it sits alongside the Cue's own fields in one
        // object.
        cueJsonElement.addProperty("timestamp", event.getTimestamp());

        return cueJsonElement;
    }
}
