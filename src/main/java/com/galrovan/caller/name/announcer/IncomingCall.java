package com.galrovan.caller.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * On ringing, asks MyService to announce the caller. When the phone goes off hook, or back to idle
 * because the call was rejected or missed, it stops the service.
 */
public class IncomingCall extends BroadcastReceiver {
	ServiceConnection conn;
	boolean CALL = false;
	String displayName;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Throws if the broadcast carries no state extra.
		if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_RINGING)) {

			List<String> contacts = readList(context, "contact");

			String incomingNumber = intent.getStringExtra("incoming_number");
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));
			Cursor phonesCursor = context.getContentResolver().query(
					phoneUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);

			// Numbers that are not in the address book are announced as "Unknown" without checking
			// the saved list.
			if (phonesCursor == null || !phonesCursor.moveToFirst()) {
				// Contact is not found in the address book
				Intent ir = new Intent(context, MyService.class);
				ir.putExtra("CALL", true);
				ir.putExtra("name", "Unknown");
				context.startService(ir);

			} else {

				displayName = phonesCursor.getString(0);
				// Names on the saved list are skipped, and every other contact is announced.
				if (!contacts.contains(displayName)) {
					Intent ir = new Intent(context, MyService.class);
					ir.putExtra("CALL", true);
					ir.putExtra("name", displayName);
					context.startService(ir);
				}
			}
			if (phonesCursor != null) {
				phonesCursor.close();
			}

		} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
				TelephonyManager.EXTRA_STATE_OFFHOOK)
				|| intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
						TelephonyManager.EXTRA_STATE_IDLE)) {
			Toast.makeText(context, "Detected call hangup event",
					Toast.LENGTH_LONG).show();

			Intent ir = new Intent(context, MyService.class);
			context.stopService(ir);

		}
	}

	/**
	 * Reads the keys "0", "1" and so on until the first missing index, so a gap ends the list.
	 */
	public List<String> readList(Context context, String prefix) {
		SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		List<String> data = new ArrayList<String>();
		int i = 0;
		while (prefs.contains(String.valueOf(i))) {

			data.add(prefs.getString(String.valueOf(i), null));

			i++;
		}
		return data;
	}

}
