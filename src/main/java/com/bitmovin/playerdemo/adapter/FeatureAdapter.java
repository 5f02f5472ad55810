package com.bitmovin.playerdemo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.adapter.holder.FeatureViewHolder;
import com.bitmovin.playerdemo.callback.LoadCallback;
import com.bitmovin.playerdemo.callback.ScrollCallback;
import com.bitmovin.playerdemo.catalog.model.Section;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;
import com.squareup.picasso.Picasso;

/**
 * Generic {@link RecyclerView.Adapter} which
 * adapts {@link FeatureViewHolder} objects
 * within a given {@link Section}.
 */
public class FeatureAdapter extends RecyclerView.Adapter implements ScrollCallback {
    /**
     * Must be non-null with a non-null item list, since getItemCount reads it unchecked.
     */
    private Section<PlaybackItem> section;
    private LoadCallback listener;

    /**
     * Main constructor with section
     */
    public FeatureAdapter(Section<PlaybackItem> section) {
        this.section = section;
    }

    /**
     * Set listener notified about clicked items
     */
    public void setListener(LoadCallback listener) {
        // Read at click time, so a later call also reaches holders already created.
        this.listener = listener;
    }

    /**
     * Update viewHolder of type {@link FeatureViewHolder} with data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeatureViewHolder holder = (FeatureViewHolder) viewHolder;
        bindFeature(holder, position);
    }

    /**
     * Get new {@link FeatureViewHolder} of specified type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureViewHolder(parent, viewType);
    }

    /**
     * Get new {@link FeatureViewHolder} of specified type.
     */
    public FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_feature, parent, false);
        // This adapter is the click callback, so card clicks end in onScrolled.
        return new FeatureViewHolder(this, view);
    }

    /**
     * Bind the given view with data.
     */
    public void bindFeature(FeatureViewHolder holder, int position) {
        PlaybackItem item = section.getItems().get(position);
        if (item == null || !item.hasSourceItem()) {
            return;
        }

        SourceItem sourceItem = item.getSourceItem();
        // A null poster source falls back to the generic poster. This replaces any image left on a
        // recycled holder.
        if (sourceItem.getPosterSource() != null) {
            Picasso.get().load(sourceItem.getPosterSource().getUrl())
                    .centerCrop()
                    .fit()
                    .into(holder.background);
        } else {
            holder.background.setImageResource(R.drawable.generic_poster);
        }

        // The title shows the item label, where dashboard cards show the source title.
        holder.title.setText(item.getLabel());
        holder.detail.setText(sourceItem.getDescription());
    }

    /**
     * Get count of all items to display
     */
    @Override
    public int getItemCount() {
        // Without a null check, this requires the section from the constructor.
        return section.getItems().size();
    }

    /**
     * Notify listener about clicked callback with given parameters.
     */
    @Override
    public void onScrolled(View view, int section, int position) {
        // The section argument is ignored. The position indexes this adapter's own section.
        if (listener == null || this.section == null) {
            return;
        }
        PlaybackItem item = this.section.getItems().get(position);
        listener.onLoaded(this.section.getTitle(), item);
    }
}
