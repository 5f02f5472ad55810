package com.bitmovin.playerdemo.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bitmovin.playerdemo.R;

/**
 * Generic {@link RecyclerView.ViewHolder} which presents details with a key/value pair.
 */
public class DetailViewHolder extends RecyclerView.ViewHolder {
    public TextView key;
    public TextView value;

    /**
     * Default constructor.
     */
    public DetailViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in list_item_detail. findViewById returns null for a missing id,
        // leaving that field null.
        this.key = itemView.findViewById(R.id.tv_detail_key);
        this.value = itemView.findViewById(R.id.tv_detail_value);
    }
}
