/*
 * Checks the repeat and delay dialogs on MainActivity: a tapped option is held until OK writes it
 * to "MyPref", while OK with no tap, or Cancel, leaves the stored value alone.
 */
package com.galrovan.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogsTest {
	private MainActivity main;
	private SharedPreferences pref;

	@Before
	public void launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pref = main.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	private Dialog open(int buttonId) {
		main.findViewById(buttonId).performClick();
		// Robolectric records each dialog shown, so the one the click opened is the latest.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void repeatDialogStoresTheTappedOptionOnOkOnly() {
		Dialog dialog = open(R.id.repeat_btn);
		dialog.findViewById(R.id.txt_three).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		// txt_three stores the count 3 under "repeat".
		assertEquals(3, pref.getInt("repeat", 0));
		assertFalse(dialog.isShowing());

		// OK with nothing tapped keeps the stored value.
		open(R.id.repeat_btn).findViewById(R.id.ok_btn).performClick();
		assertEquals(3, pref.getInt("repeat", 0));

		dialog = open(R.id.repeat_btn);
		dialog.findViewById(R.id.txt_five).performClick();
		// A tap followed by Cancel is thrown away and the dialog closes.
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertEquals(3, pref.getInt("repeat", 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void delayDialogStoresTheTappedOptionInMilliseconds() {
		Dialog dialog = open(R.id.delay_btn);
		dialog.findViewById(R.id.txt_two).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		// txt_two is kept as 2000, seconds times 1000.
		assertEquals(2000, pref.getInt("delay", 0));

		open(R.id.delay_btn).findViewById(R.id.ok_btn).performClick();
		// As with repeat, OK with nothing tapped keeps 2000.
		assertEquals(2000, pref.getInt("delay", 0));

		dialog = open(R.id.delay_btn);
		dialog.findViewById(R.id.txt_four).performClick();
		// Cancel drops the tapped four seconds.
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertEquals(2000, pref.getInt("delay", 0));
	}
}
