package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.json.AdvertisingScheduleAdapter;
import com.bitmovin.player.json.JsonConverter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AdvertisingConfiguration extends Configuration {
    /**
     * Empty by default, so the schedule can be iterated without a null check.
     */
    @SerializedName("schedule")
    @JsonAdapter(AdvertisingScheduleAdapter.class)
    private AdItem[] schedule = new AdItem[0];

    public AdvertisingConfiguration() {}

    /**
     * @param schedule the ad items to play, stored as given.
     */
    public AdvertisingConfiguration(AdItem[] schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the ad schedule.
     *
     * @return the ad items of this configuration.
     */
    public AdItem[] getSchedule() {
        return schedule;
    }

    /* Parcelable implementation */

    private AdvertisingConfiguration(Parcel parcel) {
        super(parcel);
        // The schedule travels in its JSON form, the one that AdItemAdapter reads and writes.
        schedule = JsonConverter.getInstance().fromJson(parcel.readString(), AdItem[].class);
    }

    public static final Parcelable.Creator<AdvertisingConfiguration> CREATOR = new Parcelable.Creator<AdvertisingConfiguration>() {
        @Override
        public AdvertisingConfiguration createFromParcel(Parcel parcel) {
            return new AdvertisingConfiguration(parcel);
        }

        @Override
        public AdvertisingConfiguration[] newArray(int size) {
            return new AdvertisingConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(JsonConverter.getInstance().toJson(schedule, AdItem[].class));
    }
}
