/*
 * Backs a contact list whose entries are comma-separated "name,phone,contactId" strings, mixed
 * with one-letter section rows whose indexes are listed in mListSectionPos. getView inflates a
 * section or item layout according to that list. It stores each item's phone and id in the title's
 * content description, and a tap copies them into static fields that a popup menu reads to
 * message, call or open the contact. Item rows are then recoloured by number prefix in
 * styleByOperator. For the pinned header, getPinnedHeaderState and configurePinnedHeader find the
 * current section row by looking up the uppercase first letter of the item.
 */
package com.selrazo.egyptcontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selrazo.egyptcontacts.ui.ActionItem;
import com.selrazo.egyptcontacts.ui.MainActivity;
import com.selrazo.egyptcontacts.ui.PinnedHeaderListView;
import com.selrazo.egyptcontacts.ui.QuickAction;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable {

	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * Read only by contains() for hit testing; getView's parameter of the same name shadows it, so
	 * getView never writes this field.
	 */
	View convertView;

	/**
	 * Any action id other than ID_ADD and ID_ACCEPT falls into the open-contact branch of the
	 * popup handler.
	 */
	private static final int ID_contact = 1;
	private static final int ID_ADD = 2;
	private static final int ID_ACCEPT = 3;

	/**
	 * TYPE_MAX_COUNT must equal the number of view types so that the ListView recycles section and
	 * item views separately.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_MAX_COUNT = 2;

	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	/**
	 * mListSectionPos holds indexes into mListItems; isEnabled and getItemViewType test membership
	 * in it for every row.
	 */
	ArrayList<String> mListItems,mPhonesItems;
	ArrayList<Integer> mListSectionPos;
	/**
	 * Static, so shared by all rows and instances: the title click writes phone and contactId just
	 * before showing the popup, and the popup handler reads them, so they always describe the most
	 * recently tapped row.
	 */
	static String contactId;
	static int posi;
	static View intent;
	static String phone = "";
	static Uri uri;

	public PinnedHeaderAdapter(Context context, ArrayList<String> listItems,
			ArrayList<String> mPhonesItems,ArrayList<Integer> listSectionPos) {
		mContext = context;
		mListItems = listItems;
		this.mPhonesItems=mPhonesItems;
		mListSectionPos = listSectionPos;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(mListSectionPos.contains(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int index) {
		return mListItems.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the string hash, so identical entries get identical ids.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			QuickAction mQuickAction;

			// A new popup is built on every getView call, but only the one built when a view is
			// first inflated is captured by that view's click listener; recycled views keep their
			// original popup.
			ActionItem addItem = new ActionItem(ID_ADD, "Message", mContext
					.getResources().getDrawable(R.drawable.ic_add));
			ActionItem acceptItem = new ActionItem(ID_ACCEPT, "Call", mContext
					.getResources().getDrawable(R.drawable.ic_accept));
			ActionItem contactItem = new ActionItem(ID_contact, "Contact",
					mContext.getResources().getDrawable(R.drawable.contact));

			mQuickAction = new QuickAction(mContext);
			mQuickAction.addActionItem(contactItem);
			mQuickAction.addActionItem(acceptItem);
			mQuickAction.addActionItem(addItem);
			mQuickAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							source.getActionItem(pos);

							// Opens the messaging screen with the tapped number as address and an
							// empty body.
							if (actionId == ID_ADD) {

								Intent sendIntent = new Intent(
										Intent.ACTION_VIEW);
								sendIntent.setType("vnd.android-dir/mms-sms");
								sendIntent.putExtra("address", phone);
								sendIntent.putExtra("sms_body", "");
								mContext.startActivity(sendIntent);

							} else if (actionId == ID_ACCEPT) {

								// ACTION_CALL dials without confirmation, which Android allows
								// only with the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phone));
								mContext.startActivity(intent);

							} else {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								// Builds the contact's URI by appending contactId to the contacts
								// content URI.
								Uri uri = Uri.withAppendedPath(
										ContactsContract.Contacts.CONTENT_URI,
										String.valueOf(contactId));
								intent.setData(uri);
								mContext.startActivity(intent);
							}
						}
					});

			mQuickAction
					.setOnDismissListener(new QuickAction.OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});
			final ViewHolder holder;
			int type = getItemViewType(position);

			if (convertView == null) {

				holder = new ViewHolder();

				switch (type) {
				case TYPE_ITEM:
					convertView = mLayoutInflater.inflate(R.layout.row_view,
							null);

					break;
				case TYPE_SECTION:
					convertView = mLayoutInflater.inflate(
							R.layout.section_row_view, null);
					break;
				}

				// Both layouts are searched for row_title and row_value; row_value is kept in the
				// holder but not set in this method.
				holder.textView = convertView
						.findViewById(R.id.row_title);
				holder.textValue = convertView
						.findViewById(R.id.row_value);
				convertView.setTag(holder);
				holder.textView.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {

						// content description holds "phone,contactId"
						try {
							// On a row without a "phone,id" description, the exception is
							// swallowed, the previous phone and contactId stay in place, and the
							// popup still opens.
							phone = v.getContentDescription()
									.toString().split(",")[0];

							contactId = v
									.getContentDescription().toString()
									.split(",")[1];

						} catch (Exception e) {
						}
						mQuickAction.show(v);

					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Example: "Ali,012-345 678,42" gives title "Ali" and description "012345678,42". A
			// section row "A" splits into one element and gets no description.
			String[] res = mListItems.get(position).split(",");
			holder.textView.setText(res[0]);

			if (res.length > 1) {
				res[1] = res[1].replace("-", "");
				res[1] = res[1].replace(" ", "");

				// Needs three fields; an entry with only two throws, and the outer catch returns
				// the view unstyled.
				holder.textView.setContentDescription(res[1] + ","+res[2]);
			}
			
			// Only strings longer than two characters are styled, which skips section letters. Any
			// exception below ends in the outer catch without restyling.
			if(mListItems.get(position).length()>2) {
				// normalize international prefixes to a leading 0
				String val = res[1];
				// The prefix is looked for only in the first five characters (all of a shorter number),
				// but replace changes every occurrence. For example, "+20123456789" becomes "0123456789".
				String tmp = val.substring(0, Math.min(5, val.length()));
				// Checked in order, and only the first match is replaced, so "0020123456" becomes
				// "0123456" and is not then tested for "020".
				if(tmp.indexOf("+20") > -1){
					val = val.replace("+20","0");
				}else {if(tmp.indexOf("0020") > -1){
					val = val.replace("0020","0");
				}else {if(tmp.indexOf("020") > -1){
					val = val.replace("020","0");
				}
				}
				}
				// Drops everything up to and including the first remaining "+", e.g. "+33612"
				// becomes "33612", which then gets the plain style below.
				if(val.indexOf("+") > -1){
					val = val.substring(val.indexOf("+")+1);
				}

				// An empty number throws here, which the outer catch swallows.
				if(!val.substring(0, 1).equals("0")){
					Log.i("########## number 2######", "triw triw");
					holder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
					holder.textView.setTextColor(Color.parseColor("#000000"));
					holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				}else styleByOperator(val,holder);
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Kept as the view's tag so that recycled views skip findViewById.
	 */
	public static class ViewHolder {
		public TextView textView;
		public TextView textValue;
	}

	boolean contains(float xCoordinate, float yCoordinate) {
		// Tests only the left edge and the vertical extent; there is no right-edge bound.
		return (convertView != null && xCoordinate >= convertView.getLeft()
				&& yCoordinate >= convertView.getTop() && yCoordinate <= convertView
					.getTop() + convertView.getMeasuredHeight());
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Example with entries "A","Amy,..","Ann,..","B",.. and sections [0,3]: position 1 gives
		// VISIBLE, position 2 (just before "B") gives PUSHED_UP, position 3 gives GONE. An empty
		// list or a negative position also gives GONE.
		int res = PINNED_HEADER_VISIBLE;

		if (getCount() != 0 && position >= 0) {

			if (mListSectionPos.indexOf(position) == -1) {

				mCurrentSectionPosition = getCurrentSectionPosition(position);
				mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

				if (mNextSectionPostion != -1
						&& position == mNextSectionPostion - 1) {
					res = PINNED_HEADER_PUSHED_UP;

				} else {
					res = PINNED_HEADER_VISIBLE;
				}
			} else
				res = PINNED_HEADER_GONE;

		} else
			res = PINNED_HEADER_GONE;

		return res;
	}

	public int getCurrentSectionPosition(int position) {

		// Relies on each section entry being exactly the uppercase first letter; the result is -1
		// when no such entry exists.
		String listChar = mListItems.get(position)
				.substring(0, 1).toUpperCase(Locale.getDefault());
		return mListItems
				.indexOf(listChar);
	}

	public int getNextSectionPosition(int currentSectionPosition) {

		// For the last section, the section itself is returned. An unknown position gives index
		// -1, so the first section is returned.
		int index = mListSectionPos.indexOf(currentSectionPosition);
		if (index + 1 < mListSectionPos.size())
			return mListSectionPos.get(index + 1);
		else
			return mListSectionPos.get(index);

	}

	@Override
	public void configurePinnedHeader(View header, int position) {


		// The header view must be a TextView; it shows the current section's letter.
		TextView txtSection = (TextView) header;
		mCurrentSectionPosition = getCurrentSectionPosition(position);

		txtSection.setText(
				mListItems.get(mCurrentSectionPosition));

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView is told the first visible position; other list types get no
		// header update.
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public Filter getFilter() {
		// The context must be a MainActivity, and each call creates a new ListFilter bound to it.
		return ((MainActivity) mContext).new ListFilter();
	}

    // styles the row by the operator prefix, depending on MainActivity.affichage
    private void styleByOperator(String val,ViewHolder holder) {

        // Takes characters 2–4 of a number that starts with 0, so "0123456789" gives "123". The
        // style is picked from the first two of these ("12", "11", "10", otherwise the fallback).
        // It is applied only when MainActivity.affichage is 0 or equals that style's code, 1 to 4;
        // otherwise, and for numbers of three characters or fewer, the row keeps the plain style.
        holder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Resetting first matters because views are recycled: a row whose prefix matches but whose
        // style is switched off by affichage would otherwise keep the colours of whatever row it
        // showed before.
        holder.textView.setTextColor(Color.parseColor("#000000"));
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if(val.length() > 3){
            val = val.substring(1,4);
            if(isNumeric(val)){
                Integer.parseInt(val);
            }
            Log.i("########## none ######", val);
            // Only the first three styles also force the title visible.
            if(val.substring(0,2).equals("12")){
                if(MainActivity.affichage == 1 || MainActivity.affichage ==0) {

                    holder.textView.setBackgroundColor(Color.rgb(255, 122, 1));
                    holder.textView.setTextColor(Color.parseColor("#ffffff"));
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iam, 0, 0, 0);

                    holder.textView.setVisibility(TextView.VISIBLE);
                }
            }
            else{
                if(val.substring(0,2).equals("11")){
                    if(MainActivity.affichage == 2 || MainActivity.affichage ==0) {
                        holder.textView.setBackgroundColor(Color.rgb(119, 162, 47));
                        holder.textView.setTextColor(Color.parseColor("#ffffff"));
                        holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meditel, 0, 0, 0);
                        holder.textView.setVisibility(TextView.VISIBLE);
                    }
                }else{
                    if(val.substring(0,2).equals("10")){
                        if(MainActivity.affichage == 3 || MainActivity.affichage ==0) {

                            holder.textView.setBackgroundColor(Color.rgb(238, 51, 57));
                            holder.textView.setTextColor(Color.parseColor("#ffffff"));
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inwi, 0, 0, 0);
                            holder.textView.setVisibility(TextView.VISIBLE);
                        }
                    }
                    else {

                        // Catches every other prefix, including non-digit ones such as "1a".
                        if(MainActivity.affichage == 4 || MainActivity.affichage ==0) {

                            holder.textView.setBackgroundColor(Color.rgb(243, 243, 243));
                            holder.textView.setTextColor(Color.parseColor("#000000"));
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fix, 0, 0, 0);

                        }
                        else {  Log.i("########## number 0 ######", "triw triw");
                        }
                    }
                }
            }
        }else{
            Log.i("########## number 1 ######","triw triw");
            holder.textView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.textView.setTextColor(Color.parseColor("#000000"));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0 , 0, 0);
        }
    }
    /**
     * True only when the whole string parses as an int: "123" is true, while "12a" and values
     * beyond the int range are false.
     */
    public static boolean isNumeric(String str){
        boolean b = false;
        try {
              Integer.parseInt(str);
               b = true;
            } catch (Exception e) {
            }
         return b;
    }

}
