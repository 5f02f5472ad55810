/*
 * Gson-mapped payload for one impression, whose serialized names match the field names. type and
 * version are fixed when the object is built. timestamp is a boxed Long, so it stays null until
 * set, and ImpressionManager relies on that to tell a new impression from a resent one.
 */
package com.bitmovin.player.services.impression;

import com.google.gson.annotations.SerializedName;

public class ImpressionData {

    @SerializedName("domain")
    private String domain;

    @SerializedName("key")
    private String key;

    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("type")
    private final String type;

    @SerializedName("version")
    private final String version;

    public ImpressionData() {
        type = "android";
        version = "2.13.0";
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
