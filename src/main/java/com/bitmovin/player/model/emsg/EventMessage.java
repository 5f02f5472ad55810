package com.bitmovin.player.model.emsg;

/**
 * A DASH event message (emsg box or EventStream event).
 */
public class EventMessage {

    private String schemeIdUri;
    private String value;
    private long durationMs;
    private long id;
    private byte[] messageData;

    /**
     * @param schemeIdUri the URI identifying the message scheme.
     * @param value the value of the event.
     * @param durationMs the duration of the event in milliseconds.
     * @param id the instance identifier.
     * @param messageData the body of the message.
     * */
    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        // Stored as given, with no null check or copy.
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
