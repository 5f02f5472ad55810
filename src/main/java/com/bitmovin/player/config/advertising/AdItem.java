package com.bitmovin.player.config.advertising;

import com.bitmovin.player.json.AdItemAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * One entry of the ad schedule: where the ad plays and the ad sources to try, in order. In JSON
 * the position is the "offset" key.
 */
@JsonAdapter(AdItemAdapter.class)
public class AdItem {
    private String position;
    private AdSource[] sources;

    /**
     * @param position "pre", "post", a time or a percentage of the content.
     * @param sources the ad sources; later ones are tried when an earlier one fails.
     * */
    public AdItem(String position, AdSource... sources) {
        this.position = position;
        this.sources = sources;
    }

    /**
     * Returns where the ad plays.
     *
     * @return the position of the ad.
     */
    public String getPosition() {
        return position;
    }

    /**
     * Returns the ad sources of this item.
     *
     * @return the ad sources, stored as given.
     */
    public AdSource[] getSources() {
        return sources;
    }
}
