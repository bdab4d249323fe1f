package com.galrovan.caller.name.announcer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * Speaks caller names and SMS details. Each start intent carries "CALL", "SMS" or "close" flags
 * plus "name" and "msg" extras.
 */
public class MyService extends Service implements TextToSpeech.OnInitListener {
	TextToSpeech tts = null;
	private TextToSpeech ttsSMS = null;
	private String name = "";
	private String msg = "";

	HashMap<String, String> map = new HashMap<String, String>();

	AudioManager audioManager;
	private TelephonyManager mTelephonyManager;
	private int mCallState;

	int mStartMode; // indicates how to behave if the service is killed
	IBinder mBinder; // interface for clients that bind
	boolean mAllowRebind; // indicates whether onRebind should be used
	boolean CALL = false, SMS = false;
	boolean close = false;
	boolean ifPlay = false;
	boolean PhoneIsSilent = false;

	SharedPreferences shared;

	CountDownTimer repeatTimer;

	int i = 0;

	private CallStateListener mCallStateListener = new CallStateListener();

	@Override
	public void onCreate() {

		shared = getSharedPreferences("MyPref", MODE_PRIVATE);

		shared.getBoolean("smsSenderSwitch", false);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// No announcements while the ringer is muted

		int ringermode = audioManager.getRingerMode();
		// In onCreate only vibrate mode counts as silent; onStartCommand re-evaluates the mode
		// with a wider test.
		if (ringermode == AudioManager.RINGER_MODE_VIBRATE) {
			PhoneIsSilent = true;
		} else {
			PhoneIsSilent = false;
		}

		mTelephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		mCallState = mTelephonyManager.getCallState();
		mTelephonyManager.listen(mCallStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// No announcements while the ringer is silent or on vibrate

		int ringermode = audioManager.getRingerMode();
		// This treats both RINGER_MODE_SILENT (0) and RINGER_MODE_VIBRATE (1) as silent.
		if (ringermode <= AudioManager.RINGER_MODE_VIBRATE) {
			PhoneIsSilent = true;
		} else {
			PhoneIsSilent = false;
		}

		// With a null intent, the flags keep their values from the previous start.
		if (intent != null) {
			SMS = intent.getBooleanExtra("SMS", false);
			CALL = intent.getBooleanExtra("CALL", false);
			close = intent.getBooleanExtra("close", false);
		}

		if (!close) {
			if (!PhoneIsSilent) {
				if (SMS) {
					if (shared.getBoolean("smsSenderSwitch", false)) {
						name = (String) intent.getExtras().get("name");
						ttsSMS = new TextToSpeech(this, this);
					}
					// If both SMS switches are stored as true, the engine made above is kept, and
					// its onInit speaks both texts.
					if (shared.getBoolean("smsContentSwitch", false)) {
						name = (String) intent.getExtras().get("name");
						msg = (String) intent.getExtras().get("msg");
						if (!shared.getBoolean("smsSenderSwitch", false)) {
							ttsSMS = new TextToSpeech(this, this);
						}
					}
				}
			}

			if (!PhoneIsSilent) {
				if (CALL) {
					if (shared.getBoolean("callerNameSwitch", false)) {
						name = (String) intent.getExtras().get("name");
						tts = new TextToSpeech(this, this);
					}

				}
			}
		} else {
			// A close request cancels a running repeat timer. It does not stop speech already
			// queued.
			if (close) {
				if (repeatTimer != null) {
					repeatTimer.cancel();

				}
			}
		}

		return mStartMode;
	}

	@Override
	public void onInit(int status) {
		if (!PhoneIsSilent) {
			if (CALL) {
				// The literal "Unknown" is the name value that triggers the generic announcement.
				if (name.equals("Unknown")) {
					tts.speak("You have a call from unknown number",
							TextToSpeech.QUEUE_FLUSH, map);
				} else {
					if (shared.getInt("repeat", 1) == 1) {
						try {
							// A one-time announcement waits 2 s before speaking, then sleeps for
							// the configured delay. Both sleeps block the thread that runs onInit.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						tts.speak(name + " is calling you",
								TextToSpeech.QUEUE_FLUSH, null);
						try {
							Thread.sleep(shared.getInt("delay", 2000));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					} else {
						int userValue = shared.getInt("repeat", 1);
						// The delay is stored in ms. For example, repeat=3 and delay=2500 give
						// 3*2500+100 = 7600 ms, ticking every 2500 ms, so there are about 3 ticks.
						int userDelay = shared.getInt("delay", 1000);

						// Repeat the announcement once per delay interval
						repeatTimer = new CountDownTimer((userValue
								* userDelay) + 100, userDelay) {

							@Override
							public void onTick(long millisUntilFinished) {
								tts.speak(name + " is calling you",
										TextToSpeech.QUEUE_FLUSH, null);

							}

							@Override
							public void onFinish() {

							}
						}.start();

					}
				}
			}

			if (SMS) {

				if (shared.getBoolean("smsSenderSwitch", false)) {
					ttsSMS.speak("You have a new message from " + name,
							TextToSpeech.QUEUE_FLUSH, map);
				}
				if (shared.getBoolean("smsContentSwitch", false)) {
					ttsSMS.speak("You have a new message from " + name
							+ ",  " + ",  and the message is " + msg,
							TextToSpeech.QUEUE_FLUSH, map);
				}
				// SMS is cleared after speaking so that a later onInit for a call does not repeat
				// the message.
				SMS = false;
			}
		}
	}

	private final class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// A switch from off-hook to idle, meaning the call has ended, stops any pending
			// repeats.
			switch (mCallState) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					if (repeatTimer != null) {
						repeatTimer.cancel();
					}
				}
				break;

			default:
				break;
			}
			// The new state is stored for comparison on the next change.
			mCallState = state;

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Called when all clients have unbound with unbindService()
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return mAllowRebind;
	}

	/**
	 * Called when a client is binding to the service with bindService()
	 */
	@Override
	public void onRebind(Intent intent) {

	}

	/** Called when The service is no longer used and is being destroyed */
	@Override
	public void onDestroy() {

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		if (ttsSMS != null) {
			ttsSMS.stop();
			ttsSMS.shutdown();
		}
		mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);

		stopSelf();
		super.onDestroy();
	}
}
