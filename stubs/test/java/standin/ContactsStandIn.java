// Stand-in for the phone's contacts database (ContactsContract.AUTHORITY), which no provider
// answers under Robolectric; used by the tests and the start. It keeps contacts in in-memory
// SQLite and answers the three queries the app makes: contacts, a contact's data rows, and
// phone_lookup by number. A contact is added by inserting a display name and a number or none.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;

import java.util.List;

public class ContactsStandIn extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the stand-in for ContactsContract.AUTHORITY and adds each {name, number or null}. */
	public static void register(String[]... people) {
		ContactsStandIn provider = Robolectric.setupContentProvider(ContactsStandIn.class,
				ContactsContract.AUTHORITY);
		for (String[] person : people) {
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, person[0]);
			values.put(Phone.NUMBER, person[1]);
			provider.insert(Contacts.CONTENT_URI, values);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
				+ " has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 INTEGER, data3 TEXT, is_super_primary INTEGER DEFAULT 0)");
		db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name, NULL AS account_type"
				+ " FROM data JOIN contacts ON contacts._id = data.contact_id");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String number = values.getAsString(Phone.NUMBER);
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, values.getAsString(Contacts.DISPLAY_NAME));
		contact.put(Contacts.HAS_PHONE_NUMBER, number == null ? 0 : 1);
		long id = db.insert("contacts", null, contact);
		if (number != null) {
			ContentValues phone = new ContentValues();
			phone.put(Data.CONTACT_ID, id);
			phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			phone.put(Phone.NUMBER, number);
			phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
			db.insert("data", null, phone);
		}
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Matches only a number stored exactly as dialled, and the selection is ignored; the real
		// phone_lookup also matches numbers written differently.
		if (path.get(0).equals("phone_lookup")) {
			return db.query("data_view", projection, "mimetype = ? AND data1 = ?",
					new String[] { Phone.CONTENT_ITEM_TYPE, path.get(1) }, null, null, sortOrder);
		}
		if (path.size() == 3 && path.get(2).equals(Contacts.Data.CONTENT_DIRECTORY)) {
			return db.query("data_view", projection,
					DatabaseUtils.concatenateWhere(selection, "contact_id = ?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { path.get(1) }),
					null, null, sortOrder);
		}
		return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Changes nothing here, unlike the real contacts provider.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
