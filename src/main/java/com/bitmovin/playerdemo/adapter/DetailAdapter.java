package com.bitmovin.playerdemo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.adapter.holder.DetailViewHolder;
import com.bitmovin.playerdemo.catalog.model.Attribute;
import com.bitmovin.playerdemo.input.CollectionUtil;

import java.util.List;

/**
 * Generic {@link RecyclerView.Adapter} which
 * adapts {@link com.bitmovin.playerdemo.catalog.model.Attribute}
 * objects.
 */
public class DetailAdapter extends RecyclerView.Adapter {
    /**
     * May be null. Then it is treated as empty.
     */
    private List<Attribute> items;

    /**
     * Main constructor with the list of items to handle
     */
    public DetailAdapter(List<Attribute> items) {
        this.items = items;
    }

    /**
     * Get count of all items to display
     */
    @Override
    public int getItemCount() {
        // 0 for a null or empty list, so nothing is bound.
        return CollectionUtil.isNullOrEmpty(items) ? 0 : items.size();
    }

    /**
     * Update viewHolder of type {@link DetailViewHolder} with data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createDetailViewHolder.
        DetailViewHolder holder = (DetailViewHolder) viewHolder;
        bindDetail(holder, position);
    }

    /**
     * Get new {@link DetailViewHolder} of specified type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    /**
     * Get new {@link DetailViewHolder} of specified type.
     */
    public DetailViewHolder createDetailViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // One layout for all rows. The viewType is not used.
        View view = inflater.inflate(R.layout.list_item_detail, parent, false);
        return new DetailViewHolder(view);
    }

    /**
     * Bind the given view with data.
     */
    public void bindDetail(DetailViewHolder holder, int position) {
        // A null attribute clears the row, so a recycled row shows no previous text.
        Attribute attribute = items.get(position);
        if (attribute == null) {
            holder.key.setText(null);
            holder.value.setText(null);
            return;
        }

        holder.key.setText(attribute.getName());
        holder.value.setText(attribute.getValue());
    }
}
