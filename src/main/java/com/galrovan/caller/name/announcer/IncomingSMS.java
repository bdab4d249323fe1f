/*
 * Handles an incoming SMS broadcast. It rebuilds the message from the intent's "pdus" extra, looks
 * the sender up in the contacts, and asks MyService to speak the sender's name and the text. Only
 * senders found in the contacts whose name is not in the list read by readList get an
 * announcement; numbers with no contact are ignored. Any exception along the way is logged and the
 * broadcast is otherwise dropped.
 */
package com.galrovan.caller.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IncomingSMS extends BroadcastReceiver {

	// Get the object of SmsManager
	final SmsManager sms = SmsManager.getDefault();
	String senderNum;
	String message;
	String displayName;
	boolean SMS = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		List<String> contacts = readList(context, "contact");
		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();

		try {

			if (bundle != null) {

				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				// With several PDUs, the parts' bodies are joined in order and the last one's sender
				// is kept.
				message = "";
				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					senderNum = currentMessage.getDisplayOriginatingAddress();
					message += currentMessage.getDisplayMessageBody();

				}

			}
			// Looks up the sender's number through PhoneLookup, asking only for the display name,
			// which is read below as column 0.
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(senderNum));
			Cursor phonesCursor = context.getContentResolver().query(
					phoneUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (phonesCursor != null && phonesCursor.moveToFirst()) {

				displayName = phonesCursor.getString(0);
				// Names in the saved list are skipped; otherwise the service is started with "SMS"
				// set to true, the contact name and the joined message body.
				if (!contacts.contains(displayName)) {
					Intent ir = new Intent(context, MyService.class);
					ir.putExtra("SMS", true);
					ir.putExtra("name", displayName);
					ir.putExtra("msg", message);
					context.startService(ir);
				}
			}
			if (phonesCursor != null) {
				phonesCursor.close();
			}
		}

		catch (Exception e) {
			// The exception is logged under the SmsReceiver tag and no announcement is started.
			Log.e("SmsReceiver", "Exception smsReceiver" + e);

		}
	}

	/**
	 * Reads the keys "0", "1" and so on, stopping at the first missing index.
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
