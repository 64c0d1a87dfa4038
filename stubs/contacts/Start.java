/*
 * insert numbers contacts 1, 2, ... in list order and keeps only the first two comma fields of
 * each line; start also grants both permissions, so MainActivity loads at once.
 */
package contacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.selrazo.egyptcontacts.R;
import com.selrazo.egyptcontacts.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start, the host's part: under Robolectric it registers the contacts stand-in, inserts the
 * contacts of the CSV file given as -Dcsv (one "name,number" a line, the contact id is the line
 * number), grants the permissions, starts MainActivity and prints its list. Not part of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Registers the stand-in and inserts the contacts, one "name,number" a line. */
	public static void insert(List<String> lines) {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		for (int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split(",");
			ContentValues values = new ContentValues();
			values.put(Phone.DISPLAY_NAME, fields[0]);
			values.put(Phone.NUMBER, fields[1]);
			values.put(Phone.CONTACT_ID, i + 1);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		}
	}

	public static MainActivity start(List<String> lines) {
		insert(lines);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void run() throws Exception {
		ListView list = start(Files.readAllLines(Paths.get(System.getProperty("csv")))).findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.row_title);
			boolean contact = list.getAdapter().getItem(i).toString().contains(",");
			System.out.println(title.getText() + (contact && title.getBackground() instanceof ColorDrawable
					? String.format("  #%06x", ((ColorDrawable) title.getBackground()).getColor() & 0xffffff) : ""));
		}
	}
}
