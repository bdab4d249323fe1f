/*
 * Checks the contact filter screens. MainActivity opens a two-tab host, and the picker tab lists
 * only contacts that have a number. The checked names are appended to "MyPref" under keys "0", "1"
 * and on. The filter tab shows those names as rows, and clicking a row removes it and renumbers
 * the keys. Contacts come from ContactsStandIn, where Bea has no number.
 */
package com.galrovan.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactFilterTest {
	private SharedPreferences pref;

	@Before
	public void contacts() {
		ContactsStandIn.register(new String[] { "Cora", "5550103" }, new String[] { "Abel", "5550101" },
				new String[] { "Bea", null });
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
	}

	@Test
	public void contactsButtonOpensTheTwoTabsAndBackReturns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.contacts_btn).performClick();
		// The tab screen is opened for a result, so it is read from the started-for-result queue.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(2, host.getTabWidget().getTabCount());
		ShadowTabHost shadowHost = shadowOf(host);
		// Each tab's content is an intent naming its activity; tab1 is the saved filter list and
		// tab2 the picker.
		assertEquals(ViewContactsActivity.class.getName(), shadowOf(shadowHost.getSpecByTag("tab1"))
				.getContentAsIntent().getComponent().getClassName());
		assertEquals(ContactsActivity.class.getName(), shadowOf(shadowHost.getSpecByTag("tab2"))
				.getContentAsIntent().getComponent().getClassName());

		// Back from the tabs starts MainActivity again and finishes the tab screen.
		tabs.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void pickerListsContactsWithANumberAndSavesTheCheckedNames() {
		pref.edit().putString("0", "Zed").commit();
		ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = picker.getListView();
		// Bea has no number and is left out; Abel comes before Cora even though Cora was inserted
		// first.
		assertEquals(2, list.getCount());
		assertEquals("Abel", name(list, 0));
		assertEquals("Cora", name(list, 1));

		// Position 1 is Cora; after saving, she follows the "Zed" already stored under key "0", so
		// new names are appended rather than replacing old ones.
		list.setItemChecked(1, true);
		picker.findViewById(R.id.button1).performClick();
		assertEquals("Contacts added successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

		ViewContactsActivity saved = Robolectric.buildActivity(ViewContactsActivity.class).setup().get();
		assertEquals("Zed", rowName(saved, 0));
		assertEquals("Cora", rowName(saved, 1));
	}

	@Test
	public void filterListShowsSavedNamesAndRemoveDropsThatRow() {
		Robolectric.buildActivity(ViewContactsActivity.class).setup();
		// With no key "0" stored, the filter screen shows this toast instead of rows.
		assertEquals("You do not have any contacts in filter list",
				ShadowToast.getTextOfLatestToast());

		pref.edit().putString("0", "Abel").putString("1", "Bea").putString("2", "Cora").commit();
		ViewContactsActivity view = Robolectric.buildActivity(ViewContactsActivity.class).setup().get();
		assertEquals(3, ((LinearLayout) view.findViewById(R.id.contact_container)).getChildCount());
		assertEquals("Bea", rowName(view, 1));

		// Id 1 is Bea's row; removing it moves Cora from key "2" down to "1" and drops "2".
		view.findViewById(R.id.contact_container).findViewById(1).performClick();
		assertEquals("Abel", pref.getString("0", null));
		assertEquals("Cora", pref.getString("1", null));
		assertFalse(pref.contains("2"));
		// After the removal the screen finishes and starts MainTabActivity.
		assertTrue(view.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	private static String name(ListView list, int position) {
		// The list's items are cursor rows from the contacts query, so the name is read by column.
		Cursor row = (Cursor) list.getItemAtPosition(position);
		return row.getString(row.getColumnIndex("display_name"));
	}

	private static String rowName(ViewContactsActivity view, int row) {
		LinearLayout container = (LinearLayout) view.findViewById(R.id.contact_container);
		// Each row is an inflated view whose contact_name TextView holds the saved name.
		return ((TextView) container.getChildAt(row).findViewById(R.id.contact_name)).getText()
				.toString();
	}
}
