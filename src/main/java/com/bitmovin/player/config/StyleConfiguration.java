package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StyleConfiguration extends Configuration {
    @SerializedName("ux")
    private boolean uiEnabled = true;

    /**
     * Deprecated but still occupies the second byte of the parcel. Removing it would shift every
     * later read.
     */
    @SerializedName("errors")
    @Deprecated
    private boolean showErrors = true;

    @SerializedName("css")
    private String playerUiCss = "file:///android_asset/bitmovinplayer-ui.css";

    /**
     * null means no supplemental stylesheet is added.
     */
    @SerializedName("supplemental_css")
    private String supplementalPlayerUiCss = null;

    @SerializedName("js")
    private String playerUiJs = "file:///android_asset/bitmovinplayer-ui.js";

    public StyleConfiguration() {}

    /**
     * @return whether the web-player UI is enabled
     * @deprecated replaced by {@link #isUiEnabled()}
     */
    @Deprecated
    public boolean getUiEnabled() {
        return isUiEnabled();
    }

    /**
     * Enables or disables the web-player UI
     *
     * @param uiEnabled Defines whether the web-player UI shall be displayed
     */
    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    /**
     * @return true if error messages will be displayed, otherwise false
     */
    @Deprecated
    public boolean getShowErrors() {
        return showErrors;
    }

    /**
     * Sets whether error messages shall be displayed.
     *
     * @param showErrors Defines whether error messages shall be displayed
     */
    @Deprecated
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * @return true if web-player UI is enabled, otherwise false
     */
    public boolean isUiEnabled() {
        return uiEnabled;
    }

    /**
     * @return true if error messages will be displayed, otherwise false
     */
    @Deprecated
    public boolean isShowErrors() {
        return showErrors;
    }

    public String getPlayerUiCss() {
        return playerUiCss;
    }

    public void setPlayerUiCss(String playerUiCss) {
        this.playerUiCss = playerUiCss;
    }

    public String getPlayerUiJs() {
        return playerUiJs;
    }

    public void setPlayerUiJs(String playerUiJs) {
        this.playerUiJs = playerUiJs;
    }

    /**
     * Returns the supplemental stylesheet for the Player UI.
     *
     * @return A link to the CSS file or null if there is no stylesheet configured.
     */
    public String getSupplementalPlayerUiCss() {
        return supplementalPlayerUiCss;
    }

    /**
     * Sets the URL of a supplemental stylesheet for the Player UI.
     *
     * @param supplementalPlayerUiCss A link to the supplemental stylesheet.
     */
    public void setSupplementalPlayerUiCss(String supplementalPlayerUiCss) {
        this.supplementalPlayerUiCss = supplementalPlayerUiCss;
    }

    /* Parcelable implementation */

    private StyleConfiguration(Parcel parcel) {
        super(parcel);
        // The order is ui flag, error flag, css, supplemental css, then js, and writeToParcel must
        // write in the same order. Any byte other than 1 reads as false.
        uiEnabled = parcel.readByte() == 1;
        showErrors = parcel.readByte() == 1;
        playerUiCss = parcel.readString();
        supplementalPlayerUiCss = parcel.readString();
        playerUiJs = parcel.readString();
    }

    public static final Parcelable.Creator<StyleConfiguration> CREATOR = new Parcelable.Creator<StyleConfiguration>() {
        @Override
        public StyleConfiguration createFromParcel(Parcel parcel) {
            return new StyleConfiguration(parcel);
        }

        @Override
        public StyleConfiguration[] newArray(int size) {
            return new StyleConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (uiEnabled ? 1 : 0));
        parcel.writeByte((byte) (showErrors ? 1 : 0));
        parcel.writeString(playerUiCss);
        parcel.writeString(supplementalPlayerUiCss);
        parcel.writeString(playerUiJs);
    }
}
