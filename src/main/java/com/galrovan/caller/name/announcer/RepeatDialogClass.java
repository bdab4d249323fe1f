/*
 * Dialog that lets the user choose how many times an incoming caller's name is announced, from 1
 * to 5. It opens with the count stored under "repeat" in "MyPref" highlighted. It tracks the
 * tapped option in selectedValue while swapping each option's checked or unchecked drawable, and
 * writes the choice only when OK is pressed; Cancel just dismisses. MyService reads "repeat" to
 * speak once for 1 or start a CountDownTimer loop otherwise. An interstitial ad starts loading
 * when the dialog is created and is shown after OK, either at once if loaded or later from its
 * load listener.
 */
package com.galrovan.caller.name.announcer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RepeatDialogClass extends Dialog implements
		android.view.View.OnClickListener {

	public Activity activity;
	public Dialog d;
	Button ok, cancel;

	/**
	 * 0 means no option was tapped during this showing. MainActivity builds a new dialog for each
	 * open, so it starts at 0 every time.
	 */
	int selectedValue = 0;
	LinearLayout one, two, three, four, five;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int checkedValue;

	private InterstitialAd mInterstitial;

	public RepeatDialogClass(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Prepare the interstitial ad

		mInterstitial = new InterstitialAd(getContext());
		mInterstitial.setAdUnitId(getContext().getResources().getString(
				R.string.MainInt));

		// Loading starts as soon as the dialog is created, so the ad may already be ready by the
		// time OK is pressed.
		mInterstitial.loadAd(new AdRequest.Builder().build());

		setContentView(R.layout.repeat_dialog);

		pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		// With no stored value the default 0 matches none of the checks below, so no option is
		// highlighted.
		checkedValue = pref.getInt("repeat", 0);
		one = findViewById(R.id.txt_one);
		two = findViewById(R.id.txt_two);
		three = findViewById(R.id.txt_three);
		four = findViewById(R.id.txt_four);
		five = findViewById(R.id.txt_five);

		ok = findViewById(R.id.ok_btn);
		cancel = findViewById(R.id.cancel_btn);

		// Only the stored option gets its checked drawable; the others keep the layout's
		// background. Values outside 1 to 5 highlight none.
		if (checkedValue == 1)
			one.setBackgroundResource(R.drawable.checked_one);
		if (checkedValue == 2)
			two.setBackgroundResource(R.drawable.checked_two);
		if (checkedValue == 3)
			three.setBackgroundResource(R.drawable.checked_three);
		if (checkedValue == 4)
			four.setBackgroundResource(R.drawable.checked_four);
		if (checkedValue == 5)
			five.setBackgroundResource(R.drawable.checked_five);

		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	/**
	 * Does nothing while the ad has not loaded; the listener set on OK tries again once loading
	 * finishes.
	 */
	public void showInterstitial() {
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Each option tap checks its own drawable and unchecks the other four, so exactly one
		// looks selected; nothing is saved until OK.
		case R.id.txt_one:
			selectedValue = 1;
			one.setBackgroundResource(R.drawable.checked_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);

			break;

		case R.id.txt_two:
			selectedValue = 2;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.checked_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);

			break;

		case R.id.txt_three:
			selectedValue = 3;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.checked_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);

			break;

		case R.id.txt_four:
			selectedValue = 4;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.checked_four);
			five.setBackgroundResource(R.drawable.uncheck_five);

			break;

		case R.id.txt_five:
			selectedValue = 5;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.checked_five);

			break;

		case R.id.ok_btn:

			// If no option was tapped, OK re-saves the previous value, or 1 if none was stored.
			if (selectedValue == 0) {
				editor = pref.edit();
				editor.putInt("repeat", pref.getInt("repeat", 1));
				editor.commit();

			} else {
				editor = pref.edit();
				// commit() writes synchronously, so MyService uses the new count on the next
				// incoming call.
				editor.putInt("repeat", selectedValue);
				editor.commit();
			}

			dismiss();

			// An ad that has already loaded is shown now; otherwise the listener shows it once it
			// loads.
			showInterstitial();
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					showInterstitial();
				}
			});

			break;

		// Cancel drops any tapped option and leaves the stored "repeat" value as it was.
		case R.id.cancel_btn:

			dismiss();

			break;
		default:
			break;
		}
	}

}
