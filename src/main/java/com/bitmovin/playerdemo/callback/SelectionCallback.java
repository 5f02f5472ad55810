package com.bitmovin.playerdemo.callback;

/**
 * Notifies that an entry, given by its string, was chosen.
 */
public interface SelectionCallback {
    void onSelected(String string);
}
