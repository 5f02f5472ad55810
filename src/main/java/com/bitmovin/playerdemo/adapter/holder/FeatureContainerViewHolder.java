package com.bitmovin.playerdemo.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bitmovin.playerdemo.R;

/**
 * Generic {@link com.afollestad.sectionedrecyclerview.SectionedViewHolder} to contain a horizontal list of {@link FeatureViewHolder}.
 */
public class FeatureContainerViewHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder {
    public RecyclerView recyclerView;

    /**
     * Default constructor to initialize recycler view.
     */
    public FeatureContainerViewHolder(View itemView) {
        super(itemView);
        // The layout manager and adapter are not set here. SectionListAdapter assigns new ones on
        // every bind.
        this.recyclerView = itemView.findViewById(R.id.horizontal_recycler_view);
    }
}
