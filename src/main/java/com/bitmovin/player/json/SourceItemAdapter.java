/*
 * Converts SourceItem and OfflineSourceItem to and from the player's source JSON. Parsing takes
 * the stream from the first of "dash", "hls", "smooth" or "progressive" present. It builds an
 * OfflineSourceItem when Gson asked for that class and a plain SourceItem otherwise, then applies
 * poster, options, title, description, VR and DRM settings. Serializing writes the same keys from
 * the item's type and settings. For offline items it adds drm_key, cache_dir, state_file and
 * restrict_to_offline, which createOfflineSourceItem reads back through the read helpers. DRM
 * entries are written by serializeDrmConfigurations, and header lists are read by parseHeaders.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineSourceFiles;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceItemAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseSourceItem(json, type, context);
    }

    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        return serializeSourceItem((SourceItem) src, type, context);
    }

    /**
     * Parse source item from json element
     *
     * @param json
     * @param type
     * @param jsonDeserializationContext
     * @return SourceItem
     */
    public SourceItem parseSourceItem(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
        // Assigned in each branch of the stream-key chain below; the final else throws, so the
        // later steps always have an item.
        SourceItem sourceItem;

        JsonObject jsonObject = json.getAsJsonObject();
        // Keys are tried in the order dash, hls, smooth, progressive, and only the first one found
        // is used. For example, an object with both "hls" and "progressive" becomes an HLS item.
        if (jsonObject.has("dash")) {
            // Dash stream
            DASHSource dashSource = new DASHSource(jsonObject.getAsJsonPrimitive("dash").getAsString());
            // The requested Type, not the JSON content, decides whether offline fields are read.
            // Only deserializing as OfflineSourceItem.class reaches createOfflineSourceItem.
            if (type.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(jsonDeserializationContext, jsonObject, dashSource);
            } else {
                sourceItem = new SourceItem(dashSource);
            }
        } else if (jsonObject.has("hls")) {
            // Hls stream
            HLSSource hlsSource = new HLSSource(jsonObject.getAsJsonPrimitive("hls").getAsString());

            if (type.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(jsonDeserializationContext, jsonObject, hlsSource);
            } else {
                sourceItem = new SourceItem(hlsSource);
            }
        } else if (jsonObject.has("smooth")) {
            // Smooth stream
            SmoothSource smoothSource = new SmoothSource(jsonObject.getAsJsonPrimitive("smooth").getAsString());
            if (type.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(jsonDeserializationContext, jsonObject, smoothSource);
            } else {
                sourceItem = new SourceItem(smoothSource);
            }
        } else if (jsonObject.has("progressive")) {
            // Progressive source
            JsonElement progressive = jsonObject.get("progressive");
            List<ProgressiveSource> mediaSources = new ArrayList<>();
            // Progressive accepts either an array of {"url": ...} objects or one URL string. For
            // example, [{"url":"a"},{"url":"b"}] gives two sources and "a" gives one. An empty
            // array gives an empty list.
            if (progressive.isJsonArray()) {
                for (JsonElement e : progressive.getAsJsonArray()) {
                    ProgressiveSource progressiveSource = new ProgressiveSource(e.getAsJsonObject().getAsJsonPrimitive("url").getAsString());
                    mediaSources.add(progressiveSource);
                }
            } else {
                ProgressiveSource progressiveSource = new ProgressiveSource(progressive.getAsJsonPrimitive().getAsString());
                mediaSources.add(progressiveSource);
            }
            // Passing an array lets createOfflineSourceItem tell one source from several by its
            // length.
            if (type.equals(OfflineSourceItem.class)) {
                sourceItem = createOfflineSourceItem(jsonDeserializationContext, jsonObject, mediaSources.toArray(new ProgressiveSource[mediaSources.size()]));
            } else {
                sourceItem = new SourceItem(mediaSources);
            }
        } else {
            // An object with none of the four stream keys is rejected.
            throw new JsonParseException("No source is provided");
        }

        // Parse poster source
        if (jsonObject.has("poster")) {
            sourceItem.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }
        // persistentPoster is read even when no poster is given.
        if (jsonObject.has("options")) {
            JsonObject options = jsonObject.getAsJsonObject("options");
            if (options.has("persistentPoster")) {
                sourceItem.setPosterPersistent(options.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }

        // Parse title and description
        if (jsonObject.has("title")) {
            sourceItem.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }
        if (jsonObject.has("description")) {
            sourceItem.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }
        // Parse VR Configuration
        if (jsonObject.has("vr")) {
            // VR settings are decoded by the context; a null result sets nothing on the item.
            VRConfiguration vrConfiguration = jsonDeserializationContext.deserialize(jsonObject.get("vr"), VRConfiguration.class);
            if (vrConfiguration != null) {
                sourceItem.setVrConfiguration(vrConfiguration);
            }
        }
        // Parse drm data
        if (jsonObject.has("drm")) {
            JsonObject drmObject = jsonObject.getAsJsonObject("drm");
            // Only a Widevine entry is read from "drm", and once that entry exists its LA_URL must
            // be present.
            if (drmObject.has("widevine")) {
                JsonObject widevineObject = drmObject.getAsJsonObject("widevine");
                String license = widevineObject.getAsJsonPrimitive("LA_URL").getAsString();
                DRMConfiguration drmConfiguration = new WidevineConfiguration(license);
                sourceItem.addDRMConfiguration(drmConfiguration);
            }
            // Headers are applied after the Widevine configuration is added, so that configuration
            // receives them. The same map is passed to every DRM configuration on the item.
            if (drmObject.has("headers")) {
                HashMap<String, String> httpHeaders = parseHeaders(drmObject);
                // Add headers to all drm configurations
                for (DRMConfiguration configuration : sourceItem.getDrmConfigurations()) {
                    configuration.setHttpHeaders(httpHeaders);
                }
            }
        }


        return sourceItem;
    }

    /**
     * Serialize object to json element
     *
     * @param src
     * @param typeOfSrc
     * @param jsonSerializationContext
     * @return json serialized
     */
    public JsonElement serializeSourceItem(SourceItem src, Type typeOfSrc, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();

        // Set source url
        switch (src.getType()) {
            case PROGRESSIVE:
                List<ProgressiveSource> progressiveSources = src.getProgressiveSources();
                // More than one progressive source is written as an array of {"url"} objects, and
                // exactly one as a bare string; parseSourceItem accepts both shapes. Zero sources
                // writes no key.
                if (progressiveSources.size() > 1) {
                    JsonArray sourcesArray = new JsonArray();
                    for (ProgressiveSource e : progressiveSources) {
                        JsonObject sourceObject = new JsonObject();
                        sourceObject.addProperty("url", e.getUrl());
                        sourcesArray.add(sourceObject);
                    }
                    jsonObject.add("progressive", sourcesArray);
                } else if (progressiveSources.size() == 1) {
                    jsonObject.addProperty("progressive", progressiveSources.get(0).getUrl());
                }
                break;
            case DASH:
                String dashManifestUrl = src.getDashSource().getUrl();
                if (dashManifestUrl != null) {
                    jsonObject.addProperty("dash", dashManifestUrl);
                }
                break;
            case HLS:
                String hlsManifestUrl = src.getHlsSource().getUrl();
                if (hlsManifestUrl != null) {
                    jsonObject.addProperty("hls", hlsManifestUrl);
                }
                break;
            case SMOOTH:
                String smoothManifestUrl = src.getSmoothSource().getUrl();
                if (smoothManifestUrl != null) {
                    jsonObject.addProperty("smooth", smoothManifestUrl);
                }
                break;
        }

        // Poster and options are written only when a poster URL exists, so persistentPoster is not
        // written for items without one.
        if (src.getPosterSource() != null &&
                src.getPosterSource().getUrl() != null) {
            // Set poster url
            jsonObject.addProperty("poster", src.getPosterSource().getUrl());
            // Set options
            JsonObject options = new JsonObject();
            // Written under "options" with the poster, matching where parseSourceItem looks for
            // persistentPoster.
            options.addProperty("persistentPoster", src.isPosterPersistent());
            jsonObject.add("options", options);
        }

        if (src.getTitle() != null) {
            jsonObject.addProperty("title", src.getTitle());
        }
        if (src.getDescription() != null) {
            jsonObject.addProperty("description", src.getDescription());
        }

        // drm data
        List<DRMConfiguration> drmConfigurations = src.getDrmConfigurations();
        // The "drm" object is omitted when the item has no DRM configurations.
        if (drmConfigurations.size() > 0) {
            JsonObject drmObject = serializeDrmConfigurations(drmConfigurations);
            jsonObject.add("drm", drmObject);
        }

        // VR is written only for content types other than NONE.
        if (src.getVrConfiguration() != null &&
                src.getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            jsonObject.add("vr", jsonSerializationContext.serialize(src.getVrConfiguration()));
        }

        // offline params
        if (src instanceof OfflineSourceItem) {
            OfflineSourceItem offlineSource = (OfflineSourceItem) src;
            byte[] drmId = offlineSource.getDrmId();
            // cache_dir holds the data file from OfflineSourceFiles.getDataFile, and state_file
            // holds the state file.
            File cacheDir = OfflineSourceFiles.getDataFile(offlineSource);
            File stateFile = OfflineSourceFiles.getStateFile(offlineSource);
            boolean restrictToOffline = offlineSource.isRestrictToOffline();
            jsonObject.add("drm_key", jsonSerializationContext.serialize(drmId));
            jsonObject.add("cache_dir", jsonSerializationContext.serialize(cacheDir));
            jsonObject.add("state_file", jsonSerializationContext.serialize(stateFile));
            jsonObject.add("restrict_to_offline", jsonSerializationContext.serialize(restrictToOffline));
        }

        return jsonObject;
    }

    /**
     * Serialize drm data configurations
     *
     * @param drmConfigurations
     * @return drm data serialized
     */
    private JsonObject serializeDrmConfigurations(List<DRMConfiguration> drmConfigurations) {
        JsonObject jsonObject = new JsonObject();
        for (DRMConfiguration drmConfiguration : drmConfigurations) {
            String streamType = null;
            // Only configurations whose UUID matches the Widevine or PlayReady constant get a
            // stream type. Any other configuration is skipped, as is one without a license URL.
            if (drmConfiguration.getUuid() == WidevineConfiguration.UUID) {
                streamType = "widevine";
            }
            if (drmConfiguration.getUuid() == C.PLAYREADY_UUID) {
                streamType = "playready";
            }
            // Add configuration if supported and license url is set
            if (streamType != null && drmConfiguration.getLicenseUrl() != null) {
                // Add license url
                JsonObject streamTypeObject = new JsonObject();
                // Example output for one Widevine configuration with a license URL: {"widevine":
                // {"LA_URL": url}}, plus a "headers" array when it has headers.
                streamTypeObject.addProperty("LA_URL", drmConfiguration.getLicenseUrl());

                // Add headers if set, under "drm" beside the stream types, where parseSourceItem reads them
                if (drmConfiguration.getHttpHeaders() != null && drmConfiguration.getHttpHeaders().size() > 0) {
                    JsonArray headersArray = new JsonArray();
                    Set<Map.Entry<String, String>> entrySet = drmConfiguration.getHttpHeaders().entrySet();
                    for (Map.Entry<String, String> e : entrySet) {
                        JsonObject headerObject = new JsonObject();
                        headerObject.addProperty("name", e.getKey());
                        headerObject.addProperty("value", e.getValue());
                        headersArray.add(headerObject);
                    }
                    jsonObject.add("headers", headersArray);
                }

                // Add stream type object
                jsonObject.add(streamType, streamTypeObject);
            }
        }
        return jsonObject;
    }

    /**
     * Creates {@link OfflineSourceItem}
     *
     * @param context       the context
     * @param jsonObject    the json object
     * @param mediaSources  a list of single or more {@link ProgressiveSource}s
     *                      or one {@link AdaptiveSource}
     * @return the created OfflineSourceItem
     */
    private static OfflineSourceItem createOfflineSourceItem(JsonDeserializationContext context, JsonObject jsonObject, MediaSource... mediaSources) {
        // Offline fields are read first. A missing key gives null, or false for
        // restrict_to_offline.
        byte[] drmId = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        OfflineSourceItem item;
        // A single source picks the adaptive or progressive constructor by its runtime class, and
        // any other single MediaSource throws IllegalArgumentException. Zero or several sources go
        // to the progressive list constructor. That works because parseSourceItem passes more or
        // fewer than one source only from the progressive branch.
        if (mediaSources.length == 1) {
            MediaSource mediaSource = mediaSources[0];
            if (mediaSource instanceof AdaptiveSource) {
                item = new OfflineSourceItem((AdaptiveSource)mediaSource, drmId, cacheDir, stateFile, restrictToOffline);
            } else if (mediaSource instanceof ProgressiveSource) {
                item = new OfflineSourceItem((ProgressiveSource)mediaSource, drmId, cacheDir, stateFile, restrictToOffline);
            } else {
                throw new IllegalArgumentException("Not supported SourceType");
            }
        } else {
            item = new OfflineSourceItem(toProgressiveSources(mediaSources), drmId, cacheDir, stateFile, restrictToOffline);
        }
        return item;
    }

    private static List<ProgressiveSource> toProgressiveSources(MediaSource... progressiveSources) {
        List<ProgressiveSource> result = new ArrayList<>();
        // Each element is cast to ProgressiveSource, so a non-progressive source here throws
        // ClassCastException.
        for (int index = 0; index < progressiveSources.length; index++) {
            result.add((ProgressiveSource) progressiveSources[index]);
        }
        return result;
    }

    /**
     * Reads drm key
     *
     * @param context       the context
     * @param jsonObject    the json object
     * @return drm key, or null if not contained
     */
    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        // The byte array is decoded by the context, matching how serializeSourceItem writes
        // drm_key.
        return (jsonObject.has("drm_key"))
                ? context.deserialize(jsonObject.get("drm_key"), byte[].class)
                : null;
    }

    /**
     * Reads cache dir
     *
     * @param context       the context
     * @param jsonObject    the json object
     * @return cache dir, or null if not contained
     */
    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject) {
        // Decoded as a File by the context, the counterpart of the cache_dir value written on
        // serialization.
        return (jsonObject.has("cache_dir"))
                ? context.deserialize(jsonObject.get("cache_dir"), File.class)
                : null;
    }

    /**
     * Reads state file
     *
     * @param context       the context
     * @param jsonObject    the json object
     * @return state file, or null if not contained
     */
    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        return (jsonObject.has("state_file"))
                ? context.deserialize(jsonObject.get("state_file"), File.class)
                : null;
    }

    /**
     * Reads restrict to offline
     *
     * @param jsonObject    the json object
     * @return restrict to offline flag, or false if not contained
     */
    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        // Unlike the other read helpers, this reads the primitive directly instead of going
        // through the context.
        return (jsonObject.has("restrict_to_offline"))
                ? jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean()
                : false;
    }

    /**
     * Parse headers from drm data object
     *
     * @param drmObject
     * @return headers hashmap
     */
    private HashMap<String, String> parseHeaders(JsonObject drmObject) {
        // Called only when "headers" exists, and its value must be an array.
        JsonArray headersArray = drmObject.getAsJsonArray("headers");
        HashMap<String, String> headers = new HashMap<>();
        // Each element must be an object with "name" and "value" strings. For example,
        // [{"name":"X-A","value":"1"}] gives {X-A=1}. Entries with an empty name are skipped, and
        // a repeated name keeps the later value.
        for (JsonElement e : headersArray) {
            JsonObject headerObject = e.getAsJsonObject();
            String name = headerObject.getAsJsonPrimitive("name").getAsString();
            String value = headerObject.getAsJsonPrimitive("value").getAsString();
            if (name != null && !name.isEmpty() && value != null) {
                headers.put(name, value);
            }
        }
        return headers;
    }
}
