/*
 * Draws a header view that is not a child of the list. The header is measured along with the list,
 * placed by configureHeaderView from the adapter's state for the first visible position, and drawn
 * after the rows so that it covers them. Both setPinnedHeaderView and setAdapter must have run
 * before configureHeaderView does anything.
 */
package com.selrazo.egyptcontacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrazo.egyptcontacts.IPinnedHeader;

/**
 * A ListView that draws the current section's header over its top row, as the IPinnedHeader
 * adapter tells it.
 */
public class PinnedHeaderListView extends ListView {

	IPinnedHeader mAdapter;
	View mHeaderView;
	boolean mHeaderVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement IPinnedHeader, or this cast throws.
		mAdapter = (IPinnedHeader) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null)
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
	}

	/** Called by the adapter's onScroll with the first visible position. */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null)
			return;
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeader.PINNED_HEADER_GONE:
			mHeaderVisible = false;
			return;
		case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
			// the next section pushes the header up: its bottom follows the first row's bottom
			top = Math.min(0, getChildAt(0).getBottom() - height);
			break;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position);
		mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + height);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}
}
