/*
 * Builds the key-value maps that describe each sample stream and are attached to PlaybackItems as
 * metadata. Each method returns a new TreeMap, so entries iterate in String key order regardless
 * of insertion order, for example Audio codec, Audio language, Container format, Frame rate and so
 * on. Callers can change a result without affecting later calls. Several methods start from
 * another method's map and overwrite or add entries: dashMp4, aesHls and vastAds start from
 * hlsTs1080p, widevineDash from dashMp4, and dashMp4Subtitles from hlsTsSubtitles. Because put
 * replaces an existing key, a derived map keeps every base entry it does not overwrite.
 */
package com.bitmovin.playerdemo.samples;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Provides predefined SortedMaps with metadata used in the sample project.
 */
public final class SampleMetadata {

    public static SortedMap<String, String> hlsTs1080p() {
        // Eight entries; this map is the base of four other methods.
        SortedMap<String, String> metadata = new TreeMap<>();
        metadata.put("Streaming format", "HLS");
        metadata.put("Container format", "TS");
        metadata.put("Video codec", "AVC");
        metadata.put("Maximum resolution", "1920 x 1080");
        metadata.put("Frame rate", "25");
        metadata.put("Video profile", "Main");
        metadata.put("Audio codec", "AAC");
        metadata.put("Audio language", "English");
        return metadata;
    }

    public static SortedMap<String, String> dashMp4() {
        // Gets its own fresh map from hlsTs1080p, then overwrites two keys, so the result still
        // has eight entries, with Streaming format DASH and Container format MP4.
        SortedMap<String, String> metadata = hlsTs1080p();
        metadata.put("Container format", "MP4");
        metadata.put("Streaming format", "DASH");
        return metadata;
    }

    public static SortedMap<String, String> dash4k() {
        SortedMap<String, String> metadata = new TreeMap<>();
        metadata.put("Streaming format", "DASH");
        metadata.put("Container format", "MP4");
        metadata.put("Video codec", "HEVC");
        metadata.put("Maximum resolution", "3840 x 2160");
        metadata.put("Frame rate", "24");
        metadata.put("Video profile", "Main");
        metadata.put("Audio codec", "AAC");
        metadata.put("Audio language", "English");
        return metadata;
    }

    public static SortedMap<String, String> hlsTsSubtitles() {
        // Nine entries; this map uses the plural keys Audio languages and Subtitle languages.
        SortedMap<String, String> metadata = new TreeMap<>();
        metadata.put("Streaming format", "HLS");
        metadata.put("Container format", "TS");
        metadata.put("Video codec", "AVC");
        metadata.put("Maximum resolution", "1920 x 818");
        metadata.put("Frame rate", "24");
        metadata.put("Video profile", "Main");
        metadata.put("Audio codec", "AAC");
        metadata.put("Audio languages", "English, Dubbing");
        metadata.put("Subtitle languages", "English, German, Spanish, French");
        return metadata;
    }

    public static SortedMap<String, String> dashMp4Subtitles() {
        SortedMap<String, String> metadata = hlsTsSubtitles();
        metadata.remove("Audio language");
        metadata.put("Streaming format", "DASH");
        metadata.put("Container format", "MP4");
        // Replaces the base map's Audio languages value, because a TreeMap keeps one value per
        // key.
        metadata.put("Audio languages", "English stereo, No-voices, English surround");
        return metadata;
    }

    public static SortedMap<String, String> progressiveMp4() {
        SortedMap<String, String> metadata = new TreeMap<>();
        metadata.put("Streaming format", "Progressive");
        metadata.put("Container format", "MP4");
        metadata.put("Video codec", "AVC");
        // Keyed Resolution here, while the other maps use Maximum resolution.
        metadata.put("Resolution", "1920 x 1080");
        metadata.put("Frame rate", "25");
        metadata.put("Video profile", "Baseline");
        metadata.put("Audio codec", "AAC");
        metadata.put("Audio language", "English");
        return metadata;
    }

    public static SortedMap<String, String> widevineDash() {
        // The eight DASH/MP4 entries from dashMp4 plus Content protection make nine entries.
        SortedMap<String, String> metadata = dashMp4();
        metadata.put("Content protection", "Widevine");
        return metadata;
    }

    public static SortedMap<String, String> aesHls() {
        // The eight hlsTs1080p entries plus Content protection make nine entries.
        SortedMap<String, String> metadata = hlsTs1080p();
        metadata.put("Content protection", "AES-128");
        return metadata;
    }

    public static SortedMap<String, String> vastAds() {
        // Adds two keys to the eight from hlsTs1080p, giving ten entries.
        SortedMap<String, String> metadata = hlsTs1080p();
        metadata.put("Ad format", "VAST");
        metadata.put("Ad positions", "Pre, Mid, Post");
        return metadata;
    }

    public static SortedMap<String, String> equirectangularVr() {
        // Nine entries, including a Projection key that no other map has.
        SortedMap<String, String> metadata = new TreeMap<>();
        metadata.put("Streaming format", "DASH");
        metadata.put("Container format", "MP4");
        metadata.put("Video codec", "AVC");
        metadata.put("Maximum resolution", "3840 x 1920");
        metadata.put("Frame rate", "30");
        metadata.put("Video profile", "Main");
        metadata.put("Audio codec", "AAC");
        metadata.put("Audio language", "English stereo");
        metadata.put("Projection", "Equirectangular");
        return metadata;
    }
}
