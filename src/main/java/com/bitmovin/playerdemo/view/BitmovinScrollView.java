/*
 * Extends the platform scroll view to forward each scroll position change to one optional
 * listener, reporting the new horizontal and vertical offsets.
 */
package com.bitmovin.playerdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BitmovinScrollView extends ScrollView {
    public interface ScrollListener {
        void onScroll(int scrollX, int scrollY);
    }

    private ScrollListener scrollListener;

    public BitmovinScrollView(Context context) {
        super(context);
    }

    public BitmovinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmovinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // The superclass runs first so its own scroll handling finishes before the listener is
        // told; the old offsets are not passed on.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScroll(l, t);
        }
    }
}
