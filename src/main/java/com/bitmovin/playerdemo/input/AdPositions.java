package com.bitmovin.playerdemo.input;

public final class AdPositions {
    /**
     * "Pre-roll" gives "pre", "Post-roll" gives "post", "Mid-roll (10)" gives "10". Key must be
     * non-null.
     */
    public static String normalizeAdPosition(String key) {
        switch (key.toLowerCase()) {
            case "pre-roll":
                return "pre";
            case "post-roll":
                return "post";
            default:
                return stripAdLabel(key);
        }
    }

    private static String stripAdLabel(String key) {
        return key.toLowerCase().replaceAll("(mid-roll)|[()]", "").trim();
    }
}
