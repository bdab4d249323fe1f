/*
 * Speaks an incoming call or SMS announcement aloud. onCreate reads the "SMS" and "CALL" extras,
 * plus the name and message text, from the starting intent. It raises the ring and music volumes
 * and creates a TextToSpeech engine, whose onInit callback then speaks the text. onDestroy shuts
 * the engine down and puts both volumes back to the values saved in onCreate, so it depends on
 * onCreate having set the audio manager field.
 */
package com.galrovan.caller.name.announcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;

public class BroadcastPhoneStates extends Activity implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	AudioManager audioManager;
	private TextToSpeech tts = null;
	private String name = "";
	private String msg = "";
	HashMap<String, String> map = new HashMap<String, String>();
	boolean CALL = false;
	boolean SMS = false;
	/**
	 * Starts false and is not changed in this class, so the announcement branch in onCreate runs
	 * on each creation.
	 */
	boolean PhoneIsSilent=false;
	int ringVolume, musicVolume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		pref.getBoolean("smsSenderSwitch", false);
		String status=String.valueOf(pref.getBoolean("callerNameSwitch", false));
		Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
		
		if(!PhoneIsSilent){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volumes from before the announcement are kept and set back in onDestroy.
		ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Ring volume is set to index 5; flags 6 is FLAG_ALLOW_RINGER_MODES (2) plus
		// FLAG_PLAY_SOUND (4). Music, the stream TextToSpeech plays on by default, goes to its
		// maximum with no flags.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 6);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		Intent startingIntent = getIntent();
		SMS = getIntent().getExtras().getBoolean("SMS");
		CALL = getIntent().getExtras().getBoolean("CALL");
		// Each branch creates an engine with this activity as its init listener, so nothing is
		// spoken until onInit runs.
		if (SMS) {
			name = startingIntent.getStringExtra("name");
			msg = startingIntent.getStringExtra("msg");
			tts = new TextToSpeech(this, this);

		}
		if (CALL) {
			name = startingIntent.getStringExtra("name");
			tts = new TextToSpeech(this, this);

		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tts != null)
			   tts.shutdown();
		audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
	
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onInit(int status) {
		if (CALL) {
			map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					"end of wakeup message ID");
			// The call text is queued five times with QUEUE_ADD, so the name repeats back to back,
			// each utterance carrying the same ID in map.
			for (int i = 0; i < 5; i++)
				tts.speak(name + " is calling you",
						TextToSpeech.QUEUE_ADD, map);
			// Clearing the flag keeps a later onInit from speaking the same text again.
			CALL = false;
		}
		if (SMS) {
			tts.speak("You have a new message from "+name+" and the message is "+msg,
					TextToSpeech.QUEUE_FLUSH, map);
			SMS = false;
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

	}

}
