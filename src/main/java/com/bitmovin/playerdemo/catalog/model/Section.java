/*
 * Pairs a title fixed at construction with an item list that addItem creates on first use.
 */
package com.bitmovin.playerdemo.catalog.model;

import com.bitmovin.playerdemo.input.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a titled section containing list items.
 */
public class Section<T> {

    private String title;

    private List<T> items;

    public Section(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        // When CollectionUtil reports no items, returns a fresh empty list, so adding to it does
        // not change the section; otherwise the live list is returned.
        return CollectionUtil.isNullOrEmpty(items) ? new ArrayList<T>() : items;
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
    }
}
