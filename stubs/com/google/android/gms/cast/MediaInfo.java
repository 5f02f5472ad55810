// Stand-in for the Cast API's MediaInfo: the content id, stream type, content type and metadata of what a receiver loads.
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
