package com.bitmovin.playerdemo.input;

public final class AdPositions {
    /**
     * "Pre-roll" gives "pre", "Post-roll" gives "post", "Mid-roll (10)" gives "10". Label must be
     * non-null.
     */
    public static String normalizeAdPosition(String label) {
        switch (label.toLowerCase()) {
            case "pre-roll":
                return "pre";
            case "post-roll":
                return "post";
            default:
                return stripAdLabel(label);
        }
    }

    private static String stripAdLabel(String label) {
        return label.toLowerCase().replaceAll("(mid-roll)|[()]", "").trim();
    }
}
