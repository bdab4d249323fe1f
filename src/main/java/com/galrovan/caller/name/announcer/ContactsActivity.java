/*
 * Lets the user tick contacts that have a phone number and saves their display names in the
 * "MyPref" preferences under the keys "0", "1" and so on. onCreate loads the names already saved
 * through readList, then fills a multiple-choice list from a managed contacts query. When the
 * button is pressed, onClick looks up each checked contact's display name with getPhoneName, adds
 * new names to the loaded list, writes the whole list back with writeList and moves on to
 * MainTabActivity. The back key leads to MainActivity instead.
 */
package com.galrovan.caller.name.announcer;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends ListActivity implements View.OnClickListener {
	private String[] phoneNumber;
	private String[] name;

	public String[] Contacts = new String[] {};

	public int[] to = new int[] {};

	private Cursor cursor;
	private TextView phone;
	public ListView myListView;

	Button save_button;
	public ArrayList<String> contactNames = new ArrayList<String>();
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ArrayList<String> contacts = new ArrayList<String>();
	ArrayList<String> temp = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

		save_button = this.findViewById(R.id.button1);
		save_button.setOnClickListener(this);

		Cursor mCursor = getContacts();
		startManagingCursor(mCursor);
		// Must come after prefs is assigned above, since readList reads through that field.
		contactNames=readList(this, "contact");
		// SimpleCursorAdapter needs the _ID column the query projects; with the multiple choice
		// mode set below, getCheckedItemIds then yields each ticked row's contact ID.
		ListAdapter adapter = new SimpleCursorAdapter(
				this,
				R.layout.check_tv, 
				mCursor, 
				Contacts = new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },

				to = new int[] { android.R.id.text1 });
		this.setListAdapter(adapter);

		myListView = getListView();
		myListView.setItemsCanFocus(false);
		myListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	/**
	 * Checks the fixed keys "0" to "29", skipping absent ones rather than stopping, and appends
	 * each hit to the temp field, which it returns. Names stored beyond index 29 are not read.
	 */
	public ArrayList<String> readList(Context context, String prefix) {

		for (int i = 0; i < 30; i++) {
			if (prefs.contains(String.valueOf(i)))
				temp.add(prefs.getString(String.valueOf(i), null));
		}
		return temp;
	}

	private Cursor getContacts() {
		// Run query
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, };
		// Only contacts with at least one phone number are listed, sorted by display name in the
		// locale's collation order.
		String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '"
				+ ("1") + "'";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";

		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		return managedQuery(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void onClick(View src) {

		// getCheckedItemIds returns the cursor _ID values, which are contact IDs. Each one is
		// turned into a display name, not a number, and added unless it is already saved.
		for (long id : this.getListView().getCheckedItemIds()) {
			String checkedName = getPhoneName(id);
			if (!contactNames.contains(checkedName))
				contactNames.add(checkedName);
		}
		// Keys are written as "0", "1" and so on, the same plain index scheme readList and the
		// receivers use.
		writeList(this, contactNames, "contact");
		Intent pickContactIntent = new Intent();
		pickContactIntent.putExtra("PICK_CONTACT", phoneNumber);
		setResult(RESULT_OK, pickContactIntent);

		Toast.makeText(getApplicationContext(), "Contacts added successfully",
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(this, MainTabActivity.class);
		// This activity is finished and MainTabActivity started in its place.
		finish();
		startActivityForResult(i, 1);

	}

	private String getPhoneNumber(long contactId) {
		String phoneNumber = null;

		Cursor phonesCursor = queryPhoneNumbers(contactId);

		if (phonesCursor != null && phonesCursor.getCount() != 0) {
			if (phonesCursor.getCount() == 1) {
				phoneNumber = phonesCursor.getString(phonesCursor
						.getColumnIndex(Phone.NUMBER));
			} else {
				phonesCursor.moveToPosition(-1);
				if (phonesCursor.moveToNext()) {
					phoneNumber = phonesCursor.getString(phonesCursor
							.getColumnIndex(Phone.NUMBER));
				}
			}
		}

		return phoneNumber;
	}

	/**
	 * Both branches read the first row, because queryPhoneNumbers has already moved the cursor
	 * there. Null comes back when the contact has no phone rows. The cursor is closed before
	 * returning.
	 */
	private String getPhoneName(long contactId) {
		String phoneName = null;

		Cursor phonesCursor = queryPhoneNumbers(contactId);

		if (phonesCursor != null && phonesCursor.getCount() != 0) {
			if (phonesCursor.getCount() == 1) {
				phoneName = phonesCursor
						.getString(phonesCursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			} else {
				phonesCursor.moveToPosition(-1);
				if (phonesCursor.moveToNext()) {
					phoneName = phonesCursor
							.getString(phonesCursor
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				}
			}
		}
		if (phonesCursor != null) {
			phonesCursor.close();
		}

		return phoneName;
	}

	/**
	 * Queries one contact's data rows, filtered to phone entries by MIME type. A non-null result
	 * is already positioned on its first row; an empty result comes back as null.
	 */
	private Cursor queryPhoneNumbers(long contactId) {
		ContentResolver cr = getContentResolver();
		Uri baseUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				contactId);
		Uri dataUri = Uri.withAppendedPath(baseUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
		Cursor c = cr
				.query(dataUri,
						new String[] {
								Phone._ID,
								Phone.DISPLAY_NAME,
								Phone.IS_SUPER_PRIMARY,
								ContactsContract.RawContacts.ACCOUNT_TYPE,
								Phone.TYPE, Phone.LABEL },

						ContactsContract.Data.MIMETYPE + "=?",
						new String[] { Phone.CONTENT_ITEM_TYPE }

						, null);

		if (c != null) {
			if (!c.moveToFirst()) {
				return null; // contact not found
			}
		}
		return c;
	}

	public void writeList(Context context, List<String> data, String prefix) {
		editor = prefs.edit();
		// Overwrites keys "0" to size-1 in list order; keys past the end of the list are left as
		// they are.
		for (int i = 0; i < data.size(); i++) {
			editor.putString(String.valueOf(i), data.get(i));

		}
		editor.commit();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

}
