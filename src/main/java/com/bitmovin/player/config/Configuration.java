package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every parcelable configuration. It holds no state of its own, so it reads and writes
 * nothing to the parcel and adds no JSON keys.
 */
public abstract class Configuration implements Parcelable {
    public Configuration() {}

    /* Parcelable implementation */

    protected Configuration(Parcel parcel) {
        // Nothing to read: subclasses read their own fields right after this call.
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
