/*
 * A dialog for choosing one of five delay values, 1000 to 5000 in steps of 1000, kept as the int
 * "delay" in the "MyPref" preferences. onCreate starts loading an interstitial ad, inflates the
 * layout, reads the stored delay and highlights the option equal to it. Tapping an option only
 * records it in selectedValue and redraws the five backgrounds. OK writes the value, dismisses the
 * dialog and shows the ad, while Cancel dismisses without writing.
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

public class DelayDialogClass extends Dialog implements
		android.view.View.OnClickListener {

	public Activity activity;
	int checkedValue;
	/**
	 * Created and loaded in each onCreate; its ad unit ID comes from the MainInt string resource.
	 */
	private InterstitialAd mInterstitial;
	/**
	 * Zero means no option has been tapped since the dialog was created; the OK branch relies on
	 * this to keep the stored value.
	 */
	int selectedValue = 0;
	LinearLayout one, two, three, four, five;
	public Dialog d;
	Button ok, cancel;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public DelayDialogClass(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Interstitial ad
		mInterstitial = new InterstitialAd(getContext());
		mInterstitial.setAdUnitId(getContext().getResources().getString(R.string.MainInt));
		mInterstitial.loadAd(new AdRequest.Builder().build());
		
	    setContentView(R.layout.delay_dialog);
		
		pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		
		// Defaults to 0 when nothing is stored, and any value other than the five options leaves
		// all of them unhighlighted.
		checkedValue = pref.getInt("delay", 0);
		one = findViewById(R.id.txt_one);
		two = findViewById(R.id.txt_two);
		three = findViewById(R.id.txt_three);
		four = findViewById(R.id.txt_four);
		five = findViewById(R.id.txt_five);

		ok = findViewById(R.id.ok_btn);
		cancel = findViewById(R.id.cancel_btn);
	

		// Only the stored option gets a drawable here; the other four keep whatever the layout
		// gives them.
		if (checkedValue == 1000)
			one.setBackgroundResource(R.drawable.checked_one);
		if (checkedValue == 2000)
			two.setBackgroundResource(R.drawable.checked_two);
		if (checkedValue == 3000)
			three.setBackgroundResource(R.drawable.checked_three);
		if (checkedValue == 4000)
			four.setBackgroundResource(R.drawable.checked_four);
		if (checkedValue == 5000)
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
 * Shows the ad only if it has finished loading; otherwise it does nothing.
 */
public void showInterstitial() {
		
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each option case sets its value and gives its own layout the checked drawable and the
		// other four their unchecked ones, so after any tap the highlight matches selectedValue.
		// For example, tapping the third option sets 3000.
		switch (v.getId()) {
		case R.id.txt_one:
			selectedValue = 1000;
			one.setBackgroundResource(R.drawable.checked_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);
			break;

		case R.id.txt_two:
			selectedValue = 2000;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.checked_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);
			break;

		case R.id.txt_three:
			selectedValue = 3000;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.checked_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.uncheck_five);
			break;

		case R.id.txt_four:
			selectedValue = 4000;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.checked_four);
			five.setBackgroundResource(R.drawable.uncheck_five);
			break;

		case R.id.txt_five:
			selectedValue = 5000;
			one.setBackgroundResource(R.drawable.uncheck_one);
			two.setBackgroundResource(R.drawable.uncheck_two);
			three.setBackgroundResource(R.drawable.uncheck_three);
			four.setBackgroundResource(R.drawable.uncheck_four);
			five.setBackgroundResource(R.drawable.checked_five);
			break;

		case R.id.ok_btn:
			// If nothing was tapped, the stored value is written back unchanged, or 1000 if none
			// was stored.
			if (selectedValue == 0) {	
				editor = pref.edit();
				editor.putInt("delay", pref.getInt("delay", 1000));
				editor.commit();

			} else {
				editor = pref.edit();
				editor.putInt("delay", selectedValue);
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
		// Cancel leaves the stored delay as it was, whichever option was tapped.
		case R.id.cancel_btn:
			
			dismiss();
			break;
		default:
			break;
		}
		
	}

}
