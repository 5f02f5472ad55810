/*
 * Lists the two Player UI themes and maps each one to a name and a bundled CSS asset URL. toString
 * gives rainbow-ui for Rainbow and the lowercased constant name for any other constant.
 */
package com.bitmovin.playerdemo.theme;

import java.util.Locale;

/**
 * Contains the available theme options for the bitmovin Player.
 */
public enum PlayerTheme {
    Default,
    Rainbow;

    @Override
    public String toString() {
        switch (this) {
            case Rainbow:
                return "rainbow-ui";
            default:
                return name().toLowerCase();
        }
    }

    public String getStylesheetUrl() {
        return String.format(Locale.ENGLISH, "file:///android_asset/%s.%s", toString(),
                "css");
    }

    public static PlayerTheme fromName(String name) {
        for (PlayerTheme playerTheme : values()) {
            // Lowercases the input and compares it with toString, so RAINBOW-UI matches Rainbow.
            // The constant name Rainbow does not match, becomes rainbow and falls back to Default.
            // A null name throws.
            if (name.toLowerCase().equals(playerTheme.toString())) {
                return playerTheme;
            }
        }

        return PlayerTheme.Default;
    }
}
