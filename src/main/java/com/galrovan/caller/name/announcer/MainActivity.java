/*
 * Main settings screen for the announcer: three toggles choose whether incoming callers, SMS
 * senders, or SMS sender plus text are spoken, and buttons open dialogs or screens for repeat
 * count, delay, volume, ringtone and the system text-to-speech settings. Toggle state is stored
 * under "MyPref" in shared preferences, which MyService reads when a call or SMS arrives, so the
 * stored values, not the widgets, decide what is spoken. onResume, onRestart and onDestroy copy
 * the stored switches back onto the toggles. The two SMS toggles are kept mutually exclusive both
 * in storage and on screen. Back opens a dialog offering store links or quitting.
 */
package com.galrovan.caller.name.announcer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends Activity {
	ToggleButton callerName, smsSender, smsContent;
	Button repeatBtn, delayBtn;
	ImageView ringtoneBtn, volumeBtn, ttsBtn;
	public static int repeat = 1;
	private static final int PICK_CONTACT = 3;
	AutoCompleteTextView txtPhoneNo;
	final int REQUEST_CODE = 100;

	ArrayList<String> contactsList = new ArrayList<String>();
	Set<String> set = new HashSet<String>();

	public ArrayList<String> c_Name = new ArrayList<String>();
	public ArrayList<String> c_Number = new ArrayList<String>();

	String[] name_Val = null;
	String[] phone_Val = null;

	public static int delayValue = 0;
	public static int repeatValue = 0;

	Uri ringtone;
	SharedPreferences pref;
	/**
	 * Each toggle listener reassigns this to a fresh pref.edit() before writing.
	 */
	SharedPreferences.Editor editor;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws, so the
		// window setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_layout);

		// Create the adView
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getResources().getString(R.string.Main));
		mAdView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		RelativeLayout layout = findViewById(R.id.mainLayout);
		// The banner spans the full width, sits at the bottom of mainLayout, and takes its height
		// from the loaded ad.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mAdView, params);
		// Start loading the ad in the background.
		mAdView.loadAd(new AdRequest.Builder().build());

		callerName = findViewById(R.id.caller_name); // IDENTIFY
																	// CALLER
		smsSender = findViewById(R.id.sms_sender); // ANNONCE SMS
																	// SENDER
		smsContent = findViewById(R.id.sms_content); // ANNONCE
																	// SMS
																	// CONTENT
		repeatBtn = findViewById(R.id.repeat_btn); // ON CALL REPEAT TTS
		delayBtn = findViewById(R.id.delay_btn); // DELAY BETWEEN
															// LOOPING TTS
		ringtoneBtn = findViewById(R.id.ringtone_btn); // Image for
																	// Ringtone
																	// changing
		volumeBtn = findViewById(R.id.volume_btn); // Image for
																// Volume
																// changing
		ttsBtn = findViewById(R.id.tts_btn); // Image for TTS engine
															// changing

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		editor = pref.edit();

		editor.putBoolean("callerNameSwitch", false);
		editor.putBoolean("smsSenderSwitch", false);
		editor.putBoolean("smsContentSwitch", false);
		editor.putInt("repeat", 1);

		// Each change is committed at once, and commit() writes synchronously, so MyService sees
		// the new callerNameSwitch value on the next incoming call.
		callerName
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							editor = pref.edit();
							editor.putBoolean("callerNameSwitch", true);
							editor.commit();

						} else {
							editor = pref.edit();
							editor.putBoolean("callerNameSwitch", false);
							editor.commit();

						}
					}
				});

		// Turning sender announcements on also stores smsContentSwitch as false and unchecks
		// smsContent, so at most one SMS mode is stored as true. That setChecked(false) re-enters
		// smsContent's listener only in its else branch, which just writes false again, so the two
		// listeners do not bounce back and forth.
		smsSender
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							editor = pref.edit();
							editor.putBoolean("smsSenderSwitch", true);
							editor.putBoolean("smsContentSwitch", false);
							editor.commit();
							smsContent.setChecked(false);

						} else {
							editor = pref.edit();
							editor.putBoolean("smsSenderSwitch", false);
							editor.commit();

						}

					}
				});
		// Mirror of the smsSender listener: checking this stores smsSenderSwitch as false and
		// unchecks smsSender.
		smsContent
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							editor = pref.edit();
							editor.putBoolean("smsContentSwitch", true);
							editor.putBoolean("smsSenderSwitch", false);
							editor.commit();
							smsSender.setChecked(false);

						} else {
							editor = pref.edit();
							editor.putBoolean("smsContentSwitch", false);
							editor.commit();

						}

					}
				});
	}

	/**
	 * The count chosen in RepeatDialogClass is stored under "repeat". MyService speaks once for 1
	 * and otherwise starts a CountDownTimer loop.
	 */
	public void repeat(View v) {
		RepeatDialogClass crd = new RepeatDialogClass(MainActivity.this);
		crd.show();

	}

	/**
	 * MyService reads the gap between repeated announcements from the "delay" key, in
	 * milliseconds.
	 */
	public void delay(View v) {

		DelayDialogClass cdd = new DelayDialogClass(MainActivity.this);
		cdd.show();

	}

	/**
	 * Opens the tabbed contacts screen, whose back handler starts MainActivity again.
	 */
	public void selectContacts(View v) {

		Intent i = new Intent(this, MainTabActivity.class);
		finish();
		startActivityForResult(i, 1);
	}

	// Applies the ringtone chosen in the picker as the default ringtone
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Only request code 1 with RESULT_OK is handled, so a cancelled picker leaves the system
		// ringtone unchanged.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			case (1):
				// The picked URI is also kept in ringtone so the next picker opens with it
				// preselected. A "silent" pick gives null.
				ringtone = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, ringtone);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Launches the system ringtone picker with request code 1. ringtone stays null until a pick
	 * has returned in this activity instance.
	 */
	public void ringtone(View v) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, ringtone);
		startActivityForResult(intent, 1);

	}

	/**
	 * finish() takes MainActivity off the back stack once VolumeActivity starts.
	 */
	public void volume(View v) {
		Intent volIntent = new Intent(this, VolumeActivity.class);
		startActivity(volIntent);
		finish();

	}

	/**
	 * Opens the platform text-to-speech settings by action string, in a new task, so the engine
	 * and voice used by MyService's TextToSpeech instances can be changed.
	 */
	public void TTSettings(View v) {
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	// Sync toggle buttons with the saved switches

	@Override
	protected void onRestart() {
		super.onRestart();
		if (pref.getBoolean("callerNameSwitch", false)) {
			callerName.setChecked(true);
		} else {
			callerName.setChecked(false);
		}
		if (pref.getBoolean("smsSenderSwitch", false)) {
			smsSender.setChecked(true);
		} else {
			smsSender.setChecked(false);
		}
		if (pref.getBoolean("smsContentSwitch", false)) {
			smsSender.setChecked(false);
			smsContent.setChecked(true);
		} else {
			smsContent.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pref.getBoolean("callerNameSwitch", false)) {
			callerName.setChecked(true);
		} else {
			callerName.setChecked(false);
		}
		if (pref.getBoolean("smsSenderSwitch", false)) {
			smsSender.setChecked(true);
		} else {
			smsSender.setChecked(false);
		}
		if (pref.getBoolean("smsContentSwitch", false)) {
			smsSender.setChecked(false);
			smsContent.setChecked(true);
		} else {
			smsContent.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are already attached, so each setChecked that changes a toggle fires its
		// listener and commits that value back to storage.
		if (pref.getBoolean("callerNameSwitch", false)) {
			callerName.setChecked(true);
		} else {
			callerName.setChecked(false);
		}
		if (pref.getBoolean("smsSenderSwitch", false)) {
			smsSender.setChecked(true);
		} else {
			smsSender.setChecked(false);
		}
		// The sender toggle is forced off after being set, so content mode wins if both keys were
		// ever stored as true.
		if (pref.getBoolean("smsContentSwitch", false)) {
			smsSender.setChecked(false);
			smsContent.setChecked(true);
		} else {
			smsContent.setChecked(false);
		}

	}

	// Back shows the quit/exit dialog

	@Override
	public void onBackPressed() {
		// Back never closes the activity directly; it only shows the dialog.
		openDialog();
	}

	@SuppressLint("NewApi")
	public void openDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_DARK).create();
		alertDialog.setTitle("Caller Name Announcer");

		// Rate Us
		alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "Rate Us",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The market: scheme is tried first. If no app handles it,
						// ActivityNotFoundException is caught and the same package page opens as a
						// web URL instead.
						String packageName = getPackageName();
						try {
							// If in market place
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ packageName)));
						} catch (ActivityNotFoundException anfe) {
							// If in Browser
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ packageName)));
						}
					}
				});

		alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "More Apps",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Same store-app-then-web fallback as Rate Us, here for the publisher's
						// listing.
						try {
							// If in market place
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://search?q=pub:Sample%20Studio")));
						} catch (ActivityNotFoundException e) {
							// If in Browser
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio")));
						}
					}
				});

		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "Quit App",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// finish() closes this screen and System.exit(0) then ends the app's whole
						// process.
						finish();
						System.exit(0);

					}
				});

		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();

	}

}
