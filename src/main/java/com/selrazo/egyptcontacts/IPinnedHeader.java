package com.selrazo.egyptcontacts;

import android.view.View;

public interface IPinnedHeader {
    /**
     * States returned by getPinnedHeaderState. The adapter returns PINNED_HEADER_PUSHED_UP only on
     * the last row before the next section.
     */
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Computes the desired state of the pinned header for the given
     * position of the first visible list item.  Allowed return values are
     * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
     * {@link #PINNED_HEADER_PUSHED_UP}.
     */
    int getPinnedHeaderState(int position);

    /** 
     * Configures the pinned header view to match the first visible list item.  
     * 
     * @param header pinned header view.
     * @param position position of the first visible list item.
     */
    void configurePinnedHeader(View header, int position);
}
