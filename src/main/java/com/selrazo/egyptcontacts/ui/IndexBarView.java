/*
 * Draws one letter for each section, centred in an equal slice of the view's height, and maps a
 * touch's height back to a slice whose letter goes to the filter. The lists are the activity's own
 * objects, shared by reference, so setData must run before the first draw or touch.
 */
package com.selrazo.egyptcontacts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrazo.egyptcontacts.IIndexBarFilter;

import java.util.ArrayList;

/**
 * The bar beside the list: the letters of the section rows top to bottom. Touching a letter hands
 * it to the IIndexBarFilter.
 */
public class IndexBarView extends View {

	ArrayList<String> mListItems;
	ArrayList<Integer> mListSectionPos;
	IIndexBarFilter mFilter;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setData(ArrayList<String> listItems, ArrayList<Integer> listSectionPos,
			IIndexBarFilter filter) {
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		mFilter = filter;
	}

	private String letter(int index) {
		return mListItems.get(mListSectionPos.get(index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight() / (float) mListSectionPos.size();
		// Subtracting half the ascent, which is negative, moves the baseline down so that each
		// letter sits near the middle of its slice.
		for (int i = 0; i < mListSectionPos.size(); i++)
			canvas.drawText(letter(i), getWidth() / 2f, (i + 0.5f) * height - mPaint.ascent() / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
				&& !mListSectionPos.isEmpty()) {
			// Example: with height 800 and 8 sections, a touch at y 250 gives 250*8/800 = 2, the
			// third letter. The clamp maps touches dragged above or below the view to the first or
			// last letter.
			int index = (int) (event.getY() * mListSectionPos.size() / getHeight());
			index = Math.max(0, Math.min(index, mListSectionPos.size() - 1));
			mFilter.filterList(event.getX(), (int) event.getY(), letter(index));
		}
		return true;
	}
}
