/*
 * Drives announcements end to end under Robolectric: phone-state and SMS broadcasts reach the
 * app's receivers, and the test starts the service they ask for by hand. It then completes the
 * start of the speech engine the service built, so the spoken text can be checked. Contacts come
 * from ContactsStandIn and settings from the "MyPref" preferences, so each test writes the
 * switches it needs before it broadcasts.
 */
package com.galrovan.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import standin.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
	private Application app;
	private SharedPreferences pref;

	@Before
	public void contacts() {
		ContactsStandIn.register(new String[] { "Abel", "5550101" }, new String[] { "Bea", "5550102" });
		app = RuntimeEnvironment.getApplication();
		pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Every test starts with a delay of 0; only repeatsUntilTheCallEnds sets its own.
		pref.edit().putInt("delay", 0).commit();
	}

	private void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
		// Broadcasts are delivered on the main looper, so it is run until empty before the test
		// looks at what the receiver did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sms(Intent intent) {
		app.sendBroadcast(intent.setAction("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the service that a receiver asked for, as the system would, and completes its speech
	 * engine's start; returns the engine, or null when the service made none.
	 */
	private TextToSpeech startAskedService() {
		// The last engine is kept so that a new one can be told apart from one left by an earlier
		// call.
		TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == before) {
			return null;
		}
		// Speech only begins once the engine reports a successful start, which Robolectric leaves
		// to the test.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	private String announce() {
		TextToSpeech tts = startAskedService();
		// Null means the service ran but built no engine, which is how a disabled switch or a
		// silent ringer shows up.
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void ringingSpeaksTheCallerAndTheEndOfTheCallStopsTheService() {
		pref.edit().putBoolean("callerNameSwitch", true).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertEquals("Abel is calling you", announce());
		// A call that is rejected or missed goes from ringing straight back to idle.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(MyService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
		assertEquals("You have a call from unknown number", announce());

		// An off-hook state also stops the service and shows the hang-up toast.
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals(MyService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Detected call hangup event", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingIsSpokenForAFilteredContactASwitchOffOrASilentRinger() {
		// Key "0" holds the first filtered name; a filtered caller starts no service at all.
		pref.edit().putBoolean("callerNameSwitch", true).putString("0", "Abel").commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertNull(shadowOf(app).getNextStartedService());

		pref.edit().putBoolean("callerNameSwitch", false).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550102");
		// With the switch off the service is still asked for, but it speaks nothing.
		assertNull(announce());

		pref.edit().putBoolean("callerNameSwitch", true).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550102");
		assertNull(announce());
	}

	@Test
	public void repeatsUntilTheCallEnds() {
		// Three repeats one second apart; after one second of looper time, two of them have been
		// spoken.
		pref.edit().putBoolean("callerNameSwitch", true).putInt("repeat", 3).putInt("delay", 1000)
				.commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550102");
		TextToSpeech tts = startAskedService();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Collections.nCopies(2, "Bea is calling you"), shadowOf(tts).getSpokenTextList());

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle is reported to listeners on the TelephonyManager; five more
		// seconds of looper time bring no third repeat, since the call has ended.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(2, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void smsSpeaksTheSenderOrTheSenderAndText() {
		pref.edit().putBoolean("smsSenderSwitch", true).commit();
		sms(new Intent().putExtra("pdus", new Object[] { pdu("5550101", "Hi there") }));
		assertEquals("You have a new message from Abel", announce());

		pref.edit().putBoolean("smsSenderSwitch", false).putBoolean("smsContentSwitch", true).commit();
		sms(new Intent().putExtra("pdus", new Object[] { pdu("5550101", "Hi there") }));
		// The expected text keeps the two comma-and-space gaps exactly as the app builds them.
		assertEquals("You have a new message from Abel,  ,  and the message is Hi there", announce());
		// A long message comes as several parts, in order.
		sms(new Intent().putExtra("pdus", new Object[] { pdu("5550101", "Hi "), pdu("5550101", "again") }));
		// Parts are joined in array order: "Hi " then "again".
		assertEquals("You have a new message from Abel,  ,  and the message is Hi again", announce());

		pref.edit().putString("0", "Abel").commit();
		sms(new Intent().putExtra("pdus", new Object[] { pdu("5550101", "Hi there") }));
		// An intent with no "pdus" extra, like a message from a filtered sender, must start no
		// service.
		sms(new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void announcementScreenSpeaksTheCallOrTheMessage() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		ActivityController<BroadcastPhoneStates> screen = Robolectric.buildActivity(BroadcastPhoneStates.class,
				new Intent(app, BroadcastPhoneStates.class).putExtra("CALL", true).putExtra("name", "Abel"))
				.setup();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Once the engine starts, the call screen speaks its sentence five times.
		assertEquals(Collections.nCopies(5, "Abel is calling you"), shadowOf(tts).getSpokenTextList());
		// The volumes raised for the announcement are given back when the screen closes.
		screen.destroy();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

		Robolectric.buildActivity(BroadcastPhoneStates.class,
				new Intent(app, BroadcastPhoneStates.class).putExtra("SMS", true).putExtra("name", "Bea")
						.putExtra("msg", "See you"))
				.setup();
		tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The SMS screen speaks sender and text as one sentence, without the gaps of the service's
		// version.
		assertEquals("You have a new message from Bea and the message is See you",
				shadowOf(tts).getLastSpokenText());
	}

	/** A GSM SMS-DELIVER pdu, as the radio hands it on, from a national number in 7-bit text. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre address
		out.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: 7 for "5550101".
		out.write(from.length());
		out.write(0x81); // unknown type of number, telephone numbering plan
		// Digits are packed two per byte with the second digit in the high nibble, and an odd
		// count pads the last high nibble with 0xF; "5550101" gives 0x55, 0x05, 0x01, 0xF1.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (from.charAt(i) - '0'));
		}
		out.write(0x00); // protocol identifier
		out.write(0x00); // GSM 7-bit default alphabet
		out.write(new byte[] { 0x62, 0x21, 0x21, 0x11, 0, 0, 0 }, 0, 7); // service centre time
		// The user data length counts characters (septets), not packed bytes.
		out.write(text.length());
		// Each character takes 7 bits, so n characters need ceil(7n/8) bytes; "Hi" needs (14 + 7)
		// / 8 = 2.
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int bit = i * 7;
			// The low bits of a character go into the byte holding its first bit; the compound
			// assignment casts to byte and drops any bits that spill past bit 7.
			packed[bit / 8] |= text.charAt(i) << (bit % 8);
			// A character starting at bit 0 or 1 fits in one byte; otherwise the rest goes into
			// the next byte, e.g. 'i' at bit 7 puts 105 >> 1 = 52 into byte 1.
			if (bit % 8 > 1) {
				packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
			}
		}
		out.write(packed, 0, packed.length);
		return out.toByteArray();
	}
}
