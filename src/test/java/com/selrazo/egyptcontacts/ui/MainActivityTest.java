/*
 * Drives MainActivity under Robolectric with contacts inserted through Start. The tests check the
 * list's rows, row views, menu, popup, started intents and pinned header, partly through
 * package-private fields. Asynchronous work such as filtering and layout after a selection is
 * finished with idle before each check. Because affichage is static, reset puts it back to 0 after
 * every test.
 */
package com.selrazo.egyptcontacts.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrazo.egyptcontacts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import contacts.Start;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;
	PinnedHeaderListView list;

	@After
	public void reset() {
		MainActivity.affichage = 0;
	}

	private void start(String... contacts) {
		new Instrumentation().setInTouchMode(true); // as a finger on the screen leaves the window
		activity = Start.start(Arrays.asList(contacts));
		list = activity.findViewById(R.id.list);
	}

	/**
	 * Other loopers are idled first and the main looper last, so any work they post to it also
	 * runs.
	 */
	private void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[] rows() {
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = list.getItemAtPosition(i).toString();
		return rows;
	}

	private TextView title(int position) {
		// This only works for visible positions, because children are indexed from the first
		// visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.row_title);
	}

	private Integer background(int position) {
		ColorDrawable background = (ColorDrawable) title(position).getBackground();
		// The mask drops the alpha byte so colours compare as RGB; null means the title has no
		// background.
		return background == null ? null : background.getColor() & 0xffffff;
	}

	@Test
	public void listsContactsInSectionsByName() {
		start("Samir,0122", "bassem,0111", "Amira,0100", "ahmed,0155");

		// Contact ids follow insertion order from 1, and sorting ignores case, so ahmed (id 4)
		// precedes Amira (id 3).
		assertArrayEquals(new String[] { "A", "ahmed,0155,4", "Amira,0100,3", "B", "bassem,0111,2",
				"S", "Samir,0122,1" }, rows());
		assertEquals(Arrays.asList(0, 3, 5), activity.mListSectionPos);
	}

	@Test
	public void asksForPermissionsThenLists() {
		Start.insert(Arrays.asList("Ali,0122"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertArrayEquals(new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals(0, activity.mListItems.size());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Only READ_CONTACTS is granted here, which is enough for load to run.
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals(Arrays.asList("A", "Ali,0122,1"), activity.mListItems);
	}

	@Test
	public void coloursRowsByOperatorPrefix() {
		start("a1,+201234567890", "a2,0020 111 234 5678", "a3,0201012345678", "a4,022-345-6789",
				"a5,12345678", "a6,+2012");
		// One colour per row, in the order given. rows()[i + 1] skips the A section row and names
		// the row in a failure message.
		int[] expected = { 0xff7a01, 0x77a22f, 0xee3339, 0xf3f3f3, 0xffffff, 0xffffff };
		for (int i = 0; i < expected.length; i++)
			assertEquals(rows()[i + 1], expected[i], (int) background(i + 1));
		// a1 carries an icon left of its title; a5 has none.
		assertTrue(title(1).getCompoundDrawables()[0] != null);
		assertNull(title(5).getCompoundDrawables()[0]);
	}

	@Test
	public void menuChoosesDisplayMode() {
		String[] contacts = new String[16];
		for (int i = 0; i < contacts.length; i++)
			contacts[i] = "a" + (char) ('a' + i) + (i % 2 == 0 ? ",01212345678" : ",01112345678");
		contacts[2] = "ac,02212345678";
		start(contacts);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("011", menu.getItem(2).getTitle().toString());

		activity.onOptionsItemSelected(menu.getItem(2));
		idle();
		// Positions 1 to 3 are aa (012), ab (011) and ac (022); in this mode only the 011 row
		// keeps its colour.
		assertEquals(0xffffff, (int) background(1));
		assertEquals(0x77a22f, (int) background(2));
		assertEquals(0xffffff, (int) background(3));
		for (int i = 0; i < 3; i++) {
			// Scrolling a third of the height at a time fills recycled views with new rows, and
			// each 012 row must still be white.
			list.scrollListBy(list.getHeight() / 3);
			idle();
			for (int p = list.getFirstVisiblePosition(); p <= list.getLastVisiblePosition(); p++)
				if (rows()[p].contains(",012")) // also where a green 011 row is recycled
					assertEquals(rows()[p], 0xffffff, (int) background(p));
		}

		activity.onOptionsItemSelected(menu.getItem(0));
		idle();
		assertEquals(0xff7a01, (int) background(1));
		assertEquals(0xf3f3f3, (int) background(3));
	}

	@Test
	public void popupStartsTheRowsAction() {
		start("Ali,0122-345 678", "Badr,0111");
		String[] titles = { "Contact", "Call", "Message" };
		String[] actions = { Intent.ACTION_VIEW, Intent.ACTION_CALL, Intent.ACTION_VIEW };
		// For Call, the number is stripped of dashes and spaces. Message carries it as the
		// "address" extra instead of as data.
		String[] targets = { "content://com.android.contacts/contacts/1", "tel:0122345678", "0122345678" };
		for (int i = 0; i < titles.length; i++) {
			// Each action dismisses the popup, so the row is clicked again every round to reopen
			// it.
			title(1).performClick();
			ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals(titles[i], ((TextView) items.getChildAt(i)).getText().toString());
			items.getChildAt(i).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(actions[i], intent.getAction());
			assertEquals(targets[i], i == 2 ? intent.getStringExtra("address") : intent.getDataString());
		}
	}

	@Test
	public void pinnedHeaderFollowsTheSection() {
		String[] contacts = new String[12];
		for (int i = 0; i < contacts.length; i++)
			contacts[i] = (i < 3 ? "a" : "b") + i + ",0122";
		// The rows are A at 0, a0 to a2 at 1 to 3, B at 4, then b3 to b11.
		start(contacts);
		list.setSelection(1);
		idle();
		assertTrue(list.mHeaderVisible);
		assertEquals("A", ((TextView) list.mHeaderView).getText().toString());
		assertEquals(0, list.mHeaderView.getTop());

		// a2 goes to the top with only 5 pixels showing, so B's section row comes next and pushes
		// the header up.
		list.setSelectionFromTop(3, -title(1).getHeight() + 5);
		idle();
		assertEquals(3, list.getFirstVisiblePosition());
		assertTrue(list.mHeaderVisible);
		assertTrue(list.mHeaderView.getTop() < 0);
		assertEquals(list.getChildAt(0).getBottom(), list.mHeaderView.getBottom());

		list.setSelection(4);
		idle();
		assertFalse(list.mHeaderVisible);
	}

	@Test
	public void indexBarMovesToTheTouchedLetter() {
		start("a,0122", "b,0122", "c,0122", "d,0122", "e,0122", "f,0122", "g,0122", "h,0122");
		View bar = activity.findViewById(R.id.index_bar);
		float y = bar.getHeight() * 2.5f / 8; // the third letter, C
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		// Each letter has one contact, so C's section row is at position 4: A a B b C.
		assertEquals(4, list.getFirstVisiblePosition());
		assertEquals("C", list.getItemAtPosition(4));
	}

	@Test
	public void searchFiltersByName() {
		start("Amira,0122", "Samir,0111", "Badr,0100");
		EditText search = activity.findViewById(R.id.search);

		search.setText("MIR");
		idle();
		// MIR matches Amira and Samir regardless of case; Badr and its section disappear.
		assertArrayEquals(new String[] { "A", "Amira,0122,1", "S", "Samir,0111,2" }, rows());
		assertEquals(Arrays.asList(0, 2), activity.mListSectionPos);

		search.setText("zz");
		idle();
		assertEquals(0, list.getCount());

		search.setText("");
		idle();
		// An empty text keeps all three contacts, plus one section row for each.
		assertEquals(5 + 1, list.getCount());
	}
}
