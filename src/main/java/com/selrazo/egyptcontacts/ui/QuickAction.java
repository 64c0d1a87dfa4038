/*
 * Builds a vertical column of text rows inside a popup window, one row per addActionItem call. A
 * click on a row reports its index and action id to the click listener, then dismisses the window,
 * which in turn calls the dismiss listener. Listeners are read at click time, so they can be set
 * before or after items are added.
 */
package com.selrazo.egyptcontacts.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/** A popup at a view that lists its ActionItems, each with its icon and title. */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context mContext;
	private final LinearLayout mTrack;
	private final PopupWindow mWindow;
	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		// The window is focusable, so it takes key input such as Back, which dismisses it.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOnDismissListener(() -> {
			if (mDismissListener != null)
				mDismissListener.onDismiss();
		});
	}

	public void addActionItem(final ActionItem action) {
		// Items are only appended, so pos stays equal to the item's index both in mActionItems and
		// in mTrack, and getActionItem(pos) returns it.
		final int pos = mActionItems.size();
		mActionItems.add(action);
		TextView item = new TextView(mContext);
		item.setText(action.title);
		item.setTextColor(Color.BLACK);
		item.setPadding(16, 16, 16, 16);
		item.setCompoundDrawablePadding(16);
		item.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
		item.setOnClickListener(v -> {
			if (mItemClickListener != null)
				mItemClickListener.onItemClick(this, pos, action.actionId);
			mWindow.dismiss();
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int pos) {
		return mActionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
