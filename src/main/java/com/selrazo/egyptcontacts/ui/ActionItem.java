/*
 * Holds the values that QuickAction.addActionItem shows as a row and passes back to its click
 * listener.
 */
package com.selrazo.egyptcontacts.ui;

import android.graphics.drawable.Drawable;

/** One choice of a QuickAction: its id, title and icon. */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
