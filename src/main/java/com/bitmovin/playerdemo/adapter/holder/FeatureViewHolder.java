package com.bitmovin.playerdemo.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.callback.ScrollCallback;

/**
 * Generic {@link RecyclerView.ViewHolder} which implements {@link View.OnClickListener} to notify subscribers about changes.
 */
public class FeatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView background;
    public TextView title;
    public TextView detail;

    private ScrollCallback listener;

    /**
     * Default constructor with {@link ScrollCallback} and {@link View}.
     */
    public FeatureViewHolder(ScrollCallback listener, View itemView) {
        super(itemView);
        this.listener = listener;

        this.background = itemView.findViewById(R.id.iv_card_background);
        this.title = itemView.findViewById(R.id.tv_card_category);
        this.detail = itemView.findViewById(R.id.tv_card_detail);

        // Only the card_view child reacts to clicks, not the whole item view.
        itemView.findViewById(R.id.card_view).setOnClickListener(this);
    }

    /**
     * Notify listener about clicked callback with given parameters.
     */
    @Override
    public void onClick(View view) {
        if (this.listener == null) {
            return;
        }
        // This can be RecyclerView.NO_POSITION (-1) while the layout is changing. It is passed on
        // unchanged.
        int position = getAdapterPosition();
        // The section is always 0, since feature rows appear only in the first section.
        this.listener.onScrolled(view, 0, position);
    }
}
