package com.bitmovin.playerdemo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.callback.ScrollCallback;

/**
 * Generic {@link com.afollestad.sectionedrecyclerview.SectionedViewHolder} which implements {@link View.OnClickListener} to notify about changes.
 */
public class CardViewHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder implements View.OnClickListener {
    public ImageView image;
    public TextView title;
    public TextView detail;

    /**
     * May be null. Clicks are then ignored.
     */
    private ScrollCallback listener;

    /**
     * Default constructor with {@link ScrollCallback} and {@link View}.
     */
    public CardViewHolder(ScrollCallback listener, View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.iv_card_image);
        this.title = itemView.findViewById(R.id.tv_card_title);
        this.detail = itemView.findViewById(R.id.tv_card_detail);

        this.listener = listener;

        // The whole item view is clickable.
        itemView.setOnClickListener(this);
    }

    /**
     * Notify listener about clicked callback with given parameters.
     */
    @Override
    public void onClick(View view) {
        // A holder built without a callback does nothing on click.
        if (this.listener == null) {
            return;
        }
        // pos.section() is passed as the section and pos.relativePos() as the position, in onScrolled's parameter
        // order.
        com.afollestad.sectionedrecyclerview.ItemCoord pos = getRelativePosition();
        this.listener.onScrolled(view, pos.section(), pos.relativePos());
    }
}
