package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.google.gson.annotations.SerializedName;

/**
 * The PlayerConfiguration holds all information for a player to manage UI, playback, and sources.
 */
public class PlayerConfiguration extends Configuration {
    /**
     * Each sub-configuration starts with its own defaults. A getter returns null only after a
     * setter or the parcel stores null.
     */
    @SerializedName("style")
    private StyleConfiguration styleConfiguration = new StyleConfiguration();

    @SerializedName("playback")
    private PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();

    @SerializedName("licensing")
    private LicensingConfiguration licensingConfiguration = new LicensingConfiguration();

    @SerializedName("source")
    private SourceConfiguration sourceConfiguration = new SourceConfiguration();

    @SerializedName("advertising")
    private AdvertisingConfiguration advertisingConfiguration = new AdvertisingConfiguration();

    /**
     * Deprecated but still serialized and parceled. Its parcel slot must stay so that later
     * entries keep their positions.
     */
    @SerializedName("cast")
    @Deprecated
    private CastConfiguration castConfiguration = new CastConfiguration();

    @SerializedName("remotecontrol")
    private RemoteControlConfiguration remoteControlConfiguration = new RemoteControlConfiguration();

    @SerializedName("adaptation")
    private AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();

    /**
     * Marked transient, so default Gson handling skips it despite the SerializedName key. It is
     * not written to the parcel either.
     */
    @SerializedName("network")
    private transient NetworkConfiguration networkConfiguration = new NetworkConfiguration();

    public PlayerConfiguration() {}

    /**
     * Creates a player configuration from a JSON configuration string.
     *
     * @param json the JSON configuration string that shall be transformed into the internal player
     *             configuration
     * @return the configuration object created from the JSON string
     */
    public static PlayerConfiguration fromJSON(String json) {
        // Delegates to the shared JsonConverter instance. JSON keys map to the SerializedName
        // values above.
        return JsonConverter.getInstance().fromJson(json, PlayerConfiguration.class);
    }

    /**
     * This method sets the default source item based on the passed string URL of the stream.
     *
     * @param url the manifest URL
     */
    public void setSourceItem(String url) {
        // Replaces the whole source configuration, so any previously added source items are
        // dropped.
        sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(url);
    }

    /**
     * This method sets the default source item.
     *
     * @param sourceItem the source item to enqueue for playback
     */
    public void setSourceItem(SourceItem sourceItem) {
        // Like the URL overload, this discards all existing source items before adding this one.
        sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(sourceItem);
    }

    /**
     * @return the first source item in the source configuration or null if there is no source
     * configuration
     */
    public SourceItem getSourceItem() {
        // The guard is needed because setSourceConfiguration accepts null.
        if (sourceConfiguration != null) {
            return sourceConfiguration.getFirstSourceItem();
        }
        return null;
    }

    /**
     * @return Returns a user defined style configuration
     */
    public StyleConfiguration getStyleConfiguration() {
        return styleConfiguration;
    }

    public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
        this.styleConfiguration = styleConfiguration;
    }

    /**
     * @return the playback configuration
     */
    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    public void setPlaybackConfiguration(PlaybackConfiguration playbackConfiguration) {
        this.playbackConfiguration = playbackConfiguration;
    }

    /**
     * @return the licensing configuration
     */
    public LicensingConfiguration getLicensingConfiguration() {
        return licensingConfiguration;
    }

    public void setLicensingConfiguration(LicensingConfiguration licensingConfiguration) {
        this.licensingConfiguration = licensingConfiguration;
    }

    /**
     * @return the source configuration
     */
    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        this.sourceConfiguration = sourceConfiguration;
    }

    /**
     * @return the advertising configuration
     */
    public AdvertisingConfiguration getAdvertisingConfiguration() {
        return advertisingConfiguration;
    }

    public void setAdvertisingConfiguration(AdvertisingConfiguration advertisingConfiguration) {
        this.advertisingConfiguration = advertisingConfiguration;
    }

    /**
     * @return the remote control configuration
     */
    public RemoteControlConfiguration getRemoteControlConfiguration() {
        return remoteControlConfiguration;
    }

    public void setRemoteControlConfiguration(RemoteControlConfiguration remoteControlConfiguration) {
        this.remoteControlConfiguration = remoteControlConfiguration;
    }

    /**
     * @return the cast configuration
     */
    @Deprecated
    public CastConfiguration getCastConfiguration() {
        return castConfiguration;
    }

    /**
     * @param castConfiguration the cast configuration to set
     */
    @Deprecated
    public void setCastConfiguration(CastConfiguration castConfiguration) {
        this.castConfiguration = castConfiguration;
    }

    public AdaptationConfiguration getAdaptationConfiguration() {
        return adaptationConfiguration;
    }

    public void setAdaptationConfiguration(AdaptationConfiguration adaptationConfiguration) {
        this.adaptationConfiguration = adaptationConfiguration;
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return networkConfiguration;
    }

    /**
     * Sets network configuration.
     *
     * @param networkConfiguration the network configuration to set.
     */
    public void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
        this.networkConfiguration = networkConfiguration;
    }

    /* Parcelable implementation */

    private PlayerConfiguration(Parcel parcel) {
        // Reads must follow the order of writeToParcel exactly: style, playback, licensing,
        // source, advertising, cast, remote control, adaptation. Each read uses its own class
        // loader so the nested Creator can be found.
        super(parcel);
        styleConfiguration = parcel.readParcelable(StyleConfiguration.class.getClassLoader());
        playbackConfiguration = parcel.readParcelable(PlaybackConfiguration.class.getClassLoader());
        licensingConfiguration = parcel.readParcelable(LicensingConfiguration.class.getClassLoader());
        sourceConfiguration = parcel.readParcelable(SourceConfiguration.class.getClassLoader());
        advertisingConfiguration = parcel.readParcelable(AdvertisingConfiguration.class.getClassLoader());
        castConfiguration = parcel.readParcelable(CastConfiguration.class.getClassLoader());
        remoteControlConfiguration = parcel.readParcelable(RemoteControlConfiguration.class.getClassLoader());
        adaptationConfiguration = parcel.readParcelable(AdaptationConfiguration.class.getClassLoader());
        // The network configuration is never parceled. Any custom one is lost here and replaced by
        // a default instance.
        networkConfiguration = new NetworkConfiguration();
    }

    public static final Parcelable.Creator<PlayerConfiguration> CREATOR = new Parcelable.Creator<PlayerConfiguration>() {
        @Override
        public PlayerConfiguration createFromParcel(Parcel parcel) {
            return new PlayerConfiguration(parcel);
        }

        @Override
        public PlayerConfiguration[] newArray(int size) {
            return new PlayerConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor. A new field has to be added at the same
        // position on both sides.
        parcel.writeParcelable(styleConfiguration, i);
        parcel.writeParcelable(playbackConfiguration, i);
        parcel.writeParcelable(licensingConfiguration, i);
        parcel.writeParcelable(sourceConfiguration, i);
        parcel.writeParcelable(advertisingConfiguration, i);
        parcel.writeParcelable(castConfiguration, i);
        parcel.writeParcelable(remoteControlConfiguration, i);
        parcel.writeParcelable(adaptationConfiguration, i);
    }
}
