/*
 * Checks the MainActivity settings screen: the switches write to "MyPref" and are reloaded on
 * resume, and the ringtone, volume, speech-settings and back buttons each start the expected
 * screen or store a value. Back opens a dialog whose three buttons rate the app, list the
 * publisher's apps or quit; the quit is caught so the run continues.
 */
package com.galrovan.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private SharedPreferences pref;

	@Before
	public void launch() {
		// setup() runs the activity through create, start and resume, and the controller is kept
		// so the test can pause and resume it later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		pref = main.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	@Test
	public void togglesWriteSwitchesSmsTogglesExcludeAndResumeShowsStored() {
		main.callerName.performClick();
		main.smsSender.performClick();
		assertTrue(pref.getBoolean("callerNameSwitch", false));
		assertTrue(pref.getBoolean("smsSenderSwitch", false));

		main.smsContent.performClick();
		assertTrue(pref.getBoolean("smsContentSwitch", false));
		// Turning on sender and text turns off the sender-only switch, both in the preferences and
		// on screen.
		assertFalse(pref.getBoolean("smsSenderSwitch", true));
		assertFalse(main.smsSender.isChecked());

		main.callerName.performClick();
		assertFalse(pref.getBoolean("callerNameSwitch", true));

		pref.edit().putBoolean("callerNameSwitch", true).putBoolean("smsSenderSwitch", true)
				.putBoolean("smsContentSwitch", false).commit();
		// Pausing and resuming makes the screen reread the stored switches, shown by states
		// written straight into the preferences.
		controller.pause().resume();
		assertTrue(main.callerName.isChecked());
		assertTrue(main.smsSender.isChecked());
		assertFalse(main.smsContent.isChecked());

		RelativeLayout layout = (RelativeLayout) main.findViewById(R.id.mainLayout);
		// The banner is added as the last child of the main layout.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void pickedRingtoneBecomesTheDefault() {
		main.ringtoneBtn.performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		// The picked uri is handed back as the picker's result and stored as the phone's default
		// ringtone.
		shadowOf(main).receiveResult(picker, MainActivity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		assertEquals(picked,
				RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void volumeScreenSetsTheAnnouncementVolumeAndBackReturns() {
		// The volume button starts VolumeActivity and finishes MainActivity, which is why
		// VolumeActivity starts MainActivity again on back.
		main.volumeBtn.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VolumeActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.isFinishing());

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// Music volume is set to 2 before the screen is built, so the bar's starting position can
		// be checked.
		VolumeActivity volume = Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
		SeekBar bar = (SeekBar) volume.findViewById(R.id.volume_bar);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(2, bar.getProgress());

		// setProgress fires the listener as a drag would, so the stream follows at once.
		bar.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		volume.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(volume).getNextStartedActivity().getComponent().getClassName());
		assertTrue(volume.isFinishing());
	}

	@Test
	public void speechButtonOpensTheSystemSpeechSettings() {
		main.ttsBtn.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.settings.TTS_SETTINGS", intent.getAction());
		// The flags are compared whole, so no flag but FLAG_ACTIVITY_NEW_TASK may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	private void tapOnBackDialog(int button) {
		// Each back press shows a new dialog, so the button is taken from the latest one.
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void backShowsRateUsMoreAppsAndQuitApp() {
		tapOnBackDialog(AlertDialog.BUTTON_NEGATIVE);
		// The looper is run so that any work the click queued is done before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.galrovan.caller.name.announcer",
				shadowOf(main).getNextStartedActivity().getDataString());

		tapOnBackDialog(AlertDialog.BUTTON_NEUTRAL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://search?q=pub:Sample%20Studio",
				shadowOf(main).getNextStartedActivity().getDataString());

		// Quit App ends the process: the exit is caught here so that the test run goes on.
		tapOnBackDialog(AlertDialog.BUTTON_POSITIVE);
		// Here System.exit can only be stopped by a security manager whose checkExit throws; the
		// old one is kept so it can be put back.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			// The exit runs when the looper drains, so the throw surfaces here with the status in
			// its message.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals("exit 0", exit);
		// Quit also finishes the activity.
		assertTrue(main.isFinishing());
	}
}
