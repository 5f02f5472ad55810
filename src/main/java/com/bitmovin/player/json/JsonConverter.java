package com.bitmovin.player.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonConverter {
    private static Gson gson;

    /**
     * Get gson instance for json converter
     *
     * @return gson instance
     */
    public static Gson getInstance() {
        // Lazily create the shared gson instance
        if (gson == null) {
            // Built with default settings, with no type adapters registered here.
            gson = new GsonBuilder().create();
        }
        return gson;
    }
}
