/*
 * Passes ExoPlayer ID3 frames and an emsg event message through MetadataConverter. It inspects the
 * resulting model through Gson's JSON tree, checking the field names and values of each converted
 * entry.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.model.Metadata;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MetadataConverterTest {

    /** The model keeps its values in fields only; Gson shows them as the web UI would see them. */
    private static JsonArray entries(Metadata metadata) {
        return new Gson().toJsonTree(metadata).getAsJsonObject().getAsJsonArray("entries");
    }

    @Test
    public void convertsId3FramesAndEventMessages() {
        // Three frames of different kinds go in: text, private, and a chapter with a nested text
        // sub-frame; entries must keep that order.
        Id3Frame title = new TextInformationFrame("TIT2", null, "Song");
        JsonArray id3 = entries(MetadataConverter.fromMetadata(new com.google.android.exoplayer2.metadata.Metadata(Arrays.asList(title,
                new PrivFrame("owner", new byte[] {1, 2}),
                new ChapterFrame("ch1", 0, 5000, -1, -1, new Id3Frame[] {new TextInformationFrame("TIT2", null, "Chapter one")})))));

        assertEquals(3, id3.size());
        JsonObject text = id3.get(0).getAsJsonObject();
        assertEquals("TIT2", text.get("id").getAsString());
        assertEquals("Song", text.get("value").getAsString());
        assertEquals("owner", id3.get(1).getAsJsonObject().get("owner").getAsString());
        JsonObject chapter = id3.get(2).getAsJsonObject();
        // The chapter keeps the CHAP id and endTimeMs 5000, and its nested frame appears under
        // subFrames.
        assertEquals("CHAP", chapter.get("id").getAsString());
        assertEquals(5000, chapter.get("endTimeMs").getAsInt());
        assertEquals("Chapter one", chapter.getAsJsonArray("subFrames").get(0).getAsJsonObject()
                .get("value").getAsString());

        // An EventMessage with duration 2000 ms and id 7; its byte payload is expected as a JSON
        // array.
        JsonObject emsg = entries(MetadataConverter.fromEventMessages(new com.google.android.exoplayer2.metadata.Metadata(Arrays.asList(
                new com.google.android.exoplayer2.metadata.emsg.EventMessage("urn:scte:scte35:2013:xml", "1", 2000, 7,
                        new byte[] {9}))))).get(0).getAsJsonObject();
        assertEquals("urn:scte:scte35:2013:xml", emsg.get("schemeIdUri").getAsString());
        assertEquals(2000, emsg.get("durationMs").getAsLong());
        assertEquals(7, emsg.get("id").getAsLong());
        assertTrue(emsg.get("messageData").isJsonArray());
    }
}
