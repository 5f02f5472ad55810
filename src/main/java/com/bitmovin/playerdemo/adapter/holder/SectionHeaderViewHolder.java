package com.bitmovin.playerdemo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.bitmovin.playerdemo.R;

/**
 * Generic {@link com.afollestad.sectionedrecyclerview.SectionedViewHolder} which divides a list into sections.
 */
public class SectionHeaderViewHolder extends com.afollestad.sectionedrecyclerview.SectionedViewHolder {
    public TextView title;
    public TextView detail;

    /**
     * Default constructor with given {@link View}.
     */
    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the section_header layout. The detail view is shown only for the
        // featured header.
        this.title = itemView.findViewById(R.id.tv_section_title);
        this.detail = itemView.findViewById(R.id.tv_section_detail);
    }
}
