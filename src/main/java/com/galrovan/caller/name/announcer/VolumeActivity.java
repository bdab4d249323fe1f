/*
 * Shows a full-screen seek bar tied to the music-stream volume. onCreate sizes and fills the bar
 * from AudioManager, the listener writes each change back, and back returns to MainActivity.
 */
package com.galrovan.caller.name.announcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Sets the volume of the stream the announcements are spoken on (STREAM_MUSIC).
 */
public class VolumeActivity extends Activity {
	AudioManager audioManager;
	SeekBar volumeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.volume_layout);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumeBar = findViewById(R.id.volume_bar);
		// The bar's range is set to the stream's own steps before the current level is set, so
		// progress maps one to one onto volume steps.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so a setProgress call from code also changes the
				// volume; flag 0 shows no system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// MainActivity finished itself when opening this screen, so it is started again.
		super.onBackPressed();
		Intent mainIntent = new Intent(VolumeActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}
}
