package com.bitmovin.playerdemo.callback;

/**
 * Notifies that an entry, given by its name, was chosen.
 */
public interface SelectionCallback {
    void onSelected(String itemName);
}
