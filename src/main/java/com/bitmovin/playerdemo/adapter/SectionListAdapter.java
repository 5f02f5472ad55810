package com.bitmovin.playerdemo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.adapter.holder.CardViewHolder;
import com.bitmovin.playerdemo.adapter.holder.FeatureContainerViewHolder;
import com.bitmovin.playerdemo.adapter.holder.SectionHeaderViewHolder;
import com.bitmovin.playerdemo.callback.LoadCallback;
import com.bitmovin.playerdemo.callback.ScrollCallback;
import com.bitmovin.playerdemo.catalog.model.Section;
import com.bitmovin.playerdemo.catalog.playback.PlaybackItem;
import com.bitmovin.playerdemo.input.CollectionUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * Generic {@link SectionedRecyclerViewAdapter} which adapts {@link Section} objects with
 * their contained items.
 *
 */
public class SectionListAdapter extends SectionedRecyclerViewAdapter implements ScrollCallback {
    /**
     * Section 0 is the featured section. Its items are shown in one horizontal row. Every later
     * section gets one card per item.
     */
    private List<Section<PlaybackItem>> sections;
    private Context context;
    private LoadCallback listener;

    /**
     * Base constructor with context and {@link List} of {@link Section}
     */
    public SectionListAdapter(Context context, List<Section<PlaybackItem>> sections) {
        this.context = context;
        this.sections = sections;
    }

    /**
     * Setter for the {@link LoadCallback}.
     */
    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Get count (number) of items to display.
     */
    @Override
    public int getSectionCount() {
        // The number of sections, or 0 when the list is null or empty.
        return CollectionUtil.isNullOrEmpty(sections) ? 0 : sections.size();
    }

    /**
     * Get section size/count starting with the first section.
     */
    @Override
    public int getItemCount(int section) {

        // This check runs first, so a null list never reaches get().
        if (CollectionUtil.isNullOrEmpty(sections)) {
            return 0;
        } else if (section == 0) {
            // Section 0 always counts as one row, because all its items sit inside one horizontal
            // container. A featured section with 5 items still yields 1.
            return 1;
        } else {
            // Every other section yields one row per item.
            return sections.get(section).getItems().size();
        }
    }

    /**
     * Bind given view with data.
     */
    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder viewHolder, int position, boolean isExpanded) {

        // Only header holders are bound here. Any other holder returns unchanged.
        if (!(viewHolder instanceof SectionHeaderViewHolder)) {
            // currently nothing to do for other than section headers
            return;
        }

        // The position is used as a section index. A null section leaves the header as it was last
        // bound.
        Section<PlaybackItem> section = sections.get(position);
        if (section == null) {
            return;
        }

        SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewHolder;
        holder.title.setText(section.getTitle());

        // Both branches set the appearance, background and visibility. This way a recycled header
        // never keeps the other branch's look.
        if (position == 0) {
            holder.title.setTextAppearance(context, R.style.FeaturedSectionTitleStyle);
            holder.title.setBackgroundResource(R.drawable.featured_section_header_background);
            holder.detail.setTextColor(Color.WHITE);
            holder.detail.setVisibility(View.VISIBLE);
            // Shows the featured item count. For 5 items, the placeholder string is formatted with
            // 5.
            holder.detail.setText(context.getString(R.string.section_detail_placeholder, section.getItems().size()));
        } else {
            holder.title.setTextAppearance(context, R.style.SectionTitleStyle);
            holder.title.setBackgroundResource(R.drawable.section_header_background);
            holder.detail.setVisibility(View.GONE);
        }
    }

    /**
     * Update view each item of all {@link Section} is placed in a {@link CardViewHolder}.
     * However, 'for the first' a {@link FeatureContainerViewHolder} is put instead.
     */
    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int section, int position, int absolutePosition) {

        // A null section skips binding and leaves the recycled view as it was.
        Section<PlaybackItem> sectionObj = sections.get(section);
        if (sectionObj == null) {
            return;
        }

        // A fresh layout manager and adapter are built on every bind. The listener is copied at
        // this moment, so calling setListener later does not reach rows already bound.
        if (holder instanceof FeatureContainerViewHolder) {

            RecyclerView horizontalList = ((FeatureContainerViewHolder) holder).recyclerView;
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            horizontalList.setLayoutManager(manager);

            FeatureAdapter adapter = new FeatureAdapter(sectionObj);
            adapter.setListener(listener);
            horizontalList.setAdapter(adapter);

        } else if (holder instanceof CardViewHolder) {

            // The position indexes this section's items. A null item, or one without a source
            // item, leaves the card as it was last bound.
            PlaybackItem item = sectionObj.getItems().get(position);
            if (item == null || !item.hasSourceItem()) {
                return;
            }

            SourceItem sourceItem = item.getSourceItem();
            CardViewHolder cardHolder = (CardViewHolder) holder;

            /*
            Adjust card contents.
             */
            if (sourceItem.getPosterSource() != null && sourceItem.getPosterSource().getUrl() != null) {
                // Only runs when both the poster source and its URL are non-null. Otherwise the
                // generic poster below replaces any image left on a recycled card.
                Picasso.get().load(sourceItem.getPosterSource().getUrl())
                        .placeholder(R.drawable.generic_poster)
                        .error(R.drawable.generic_poster)
                        .centerCrop()
                        .fit()
                        .into(cardHolder.image);
            } else {
                cardHolder.image.setImageResource(R.drawable.generic_poster);
            }

            cardHolder.title.setText(sourceItem.getTitle());
            cardHolder.detail.setText(sourceItem.getDescription());
        }
    }

    /**
     * Return view type 42 for every item in the first section, which is
     * shown as a horizontal feature list; the default type for the rest.
     */
    @Override
    public int getItemViewType(int section, int position, int absolutePosition) {
        // Type 42 must match case 42 in createSectionViewHolder. Since section 0 has one row, this
        // is the single container row.
        if (section == 0) {
            /* feature section(s) */
            return 42;
        } else {
            // Other sections use the base class type, which falls to the card holder.
            return super.getItemViewType(section, position, absolutePosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder created here extends SectionedViewHolder, which is what the binding methods receive.
        return createSectionViewHolder(parent, viewType);
    }

    /**
     * Get new view of type 'viewType'
     */
    public SectionedViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        switch (viewType) {

            // Must equal the type returned for section 0.
            case 42:
                view = inflater.inflate(R.layout.list_item_feature_container, parent, false);
                return new FeatureContainerViewHolder(view);

            // Type -2 gets the header layout. Any type not listed gets a card.
            case VIEW_TYPE_HEADER:
                // section header
                view = inflater.inflate(R.layout.section_header, parent, false);
                return new SectionHeaderViewHolder(view);

            default:
                view = inflater.inflate(R.layout.card_dashboard, parent, false);
                // This adapter is the click callback, so card clicks end in onScrolled.
                return new CardViewHolder(this, view);
        }
    }

    /**
     * Notify listener about the new item clicked.
     */
    @Override
    public void onScrolled(View view, int section, int position) {
        // Clicks made before a listener is set are dropped.
        if (listener == null || sections == null) {
            return;
        }

        // The section and position come from the clicked holder. The listener receives that
        // section's title and item.
        Section<PlaybackItem> sectionObj = sections.get(section);
        PlaybackItem item = sectionObj.getItems().get(position);
        listener.onLoaded(sectionObj.getTitle(), item);
    }

    /**
     * Nothing to bind here.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder viewHolder, int section) {}
}
