/*
 * Reads every phone number with its contact's name and id once read permission is granted, sorts
 * the rows by name, and lays them out with show into the lists that the adapter and index bar
 * read. Search text goes to the adapter's filter, and ListFilter hands its matches back to show.
 * Index bar touches scroll through filterList. The menu sets the static affichage and re-attaches
 * the adapter.
 */
package com.selrazo.egyptcontacts.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Filter;

import com.selrazo.egyptcontacts.IIndexBarFilter;
import com.selrazo.egyptcontacts.PinnedHeaderAdapter;
import com.selrazo.egyptcontacts.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's contact numbers by name, in sections of their first letter, with a search
 * field above the list and an index bar beside it.
 */
public class MainActivity extends Activity implements IIndexBarFilter {

	/** Which operator style the rows get: 0 every style, 1 to 4 only that one (see styleByOperator). */
	public static int affichage = 0;

	/**
	 * Menu item ids are indices into this array, so the id of a selected item becomes affichage
	 * directly.
	 */
	private static final int[] MODES = { R.string.all, R.string.op_012, R.string.op_011,
			R.string.op_010, R.string.other };

	/** Every contact row "name,number,contactId", sorted by name. */
	ArrayList<String> mItems = new ArrayList<String>();
	/**
	 * The rows shown: each section's letter followed by its contact rows, with mListSectionPos
	 * holding the letters' indices. Both lists are only cleared and refilled, never replaced,
	 * because the adapter and index bar hold these same objects.
	 */
	ArrayList<String> mListItems = new ArrayList<String>();
	ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
	PinnedHeaderListView mListView;
	PinnedHeaderAdapter mAdapter;
	IndexBarView mIndexBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mListView = findViewById(R.id.list);
		mIndexBar = findViewById(R.id.index_bar);
		mIndexBar.setData(mListItems, mListSectionPos, this);

		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS,
					Manifest.permission.CALL_PHONE }, 1);
		} else {
			load();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only READ_CONTACTS is checked, so the list still loads if CALL_PHONE was refused.
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			load();
	}

	private void load() {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID }, null, null, null);
		while (cursor.moveToNext())
			mItems.add(cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
		cursor.close();
		// Only the name part is compared and case is ignored, so "ahmed" sorts before "Amira".
		// List.sort is stable, so equal names keep their query order.
		mItems.sort(Comparator.comparing((String row) -> row.split(",")[0], String.CASE_INSENSITIVE_ORDER));

		mAdapter = new PinnedHeaderAdapter(this, mListItems, mItems, mListSectionPos);
		show(mItems);
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.section_row_view, mListView, false));
		mListView.setAdapter(mAdapter);
		// The adapter listens to scrolling, and per the list's own comment it is what calls
		// configureHeaderView.
		mListView.setOnScrollListener(mAdapter);

		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter runs performFiltering off the main thread and publishResults back on it,
				// so the list changes shortly after each keystroke.
				mAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Puts the contacts into the adapter's lists, a section row before each first letter. */
	private void show(List<String> contacts) {
		mListItems.clear();
		mListSectionPos.clear();
		String section = null;
		for (String row : contacts) {
			String letter = row.substring(0, 1).toUpperCase(Locale.getDefault());
			if (!letter.equals(section)) {
				section = letter;
				// The position is recorded before the letter is added, so it is the letter's own
				// index: rows A,a,a,B,b,S,s give 0, 3, 5.
				mListSectionPos.add(mListItems.size());
				mListItems.add(letter);
			}
			mListItems.add(row);
		}
		mAdapter.notifyDataSetChanged();
		mIndexBar.invalidate();
	}

	/** Moves the list so that the touched letter's section row is first. */
	@Override
	public void filterList(float x, int y, String text) {
		// indexOf finds the section row because contact rows always contain commas and a letter
		// row is a single character. Example: for A, a, B, b, C the letter C gives 4.
		mListView.setSelection(mListItems.indexOf(text));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MODES.length; i++)
			menu.add(Menu.NONE, i, i, MODES[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		affichage = item.getItemId();
		// setting the adapter again drops the recycled rows, so every row is styled afresh
		mListView.setAdapter(mAdapter);
		return true;
	}

	/** Keeps the contacts whose name contains the text, ignoring case. */
	public class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both sides are lowercased in the same locale. An empty text is contained in every
			// name, so it keeps all contacts.
			String text = constraint.toString().toLowerCase(Locale.getDefault());
			ArrayList<String> kept = new ArrayList<String>();
			for (String row : mItems)
				if (row.split(",")[0].toLowerCase(Locale.getDefault()).contains(text))
					kept.add(row);
			FilterResults results = new FilterResults();
			results.values = kept;
			results.count = kept.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			show((List<String>) results.values);
		}
	}
}
