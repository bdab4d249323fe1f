package com.galrovan.caller.name.announcer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts the two contact tabs. It shows an interstitial once one loads, plus a bottom banner.
 */
public class MainTabActivity extends TabActivity {

	private InterstitialAd mInterstitial;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// prepare to load ad data
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.MainInt));

		// Loading starts before the listener is attached. A load that completes before the
		// setAdListener call below would not trigger the listener's show.
		mInterstitial.loadAd(new AdRequest.Builder().build());

		setContentView(R.layout.main_tab);

		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});

		// This immediate call only shows the ad if it is already loaded; otherwise the listener
		// shows it later.
		showInterstitial();

		// Create the adView
		mAdView = new AdView(this);
		mAdView.setAdUnitId(getResources().getString(R.string.Main));
		mAdView.setAdSize(AdSize.SMART_BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		RelativeLayout layout = findViewById(R.id.mainLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mAdView, params);
		// Start loading the ad in the background.
		mAdView.loadAd(new AdRequest.Builder().build());

		TabHost mTabHost = getTabHost();

		TabSpec tab1 = mTabHost.newTabSpec("tab1");
		TabSpec tab2 = mTabHost.newTabSpec("tab2");

		// Empty indicators: the tabs are identified by the background drawables set below.
		tab1.setIndicator("");
		tab2.setIndicator("");

		Intent viewContactsIntent = new Intent()
				.setClass(this, ViewContactsActivity.class);
		Intent contactsIntent = new Intent()
				.setClass(this, ContactsActivity.class);

		tab1.setContent(viewContactsIntent);
		tab2.setContent(contactsIntent);

		mTabHost.addTab(tab1);
		mTabHost.addTab(tab2);
		mTabHost.setCurrentTab(0);

		// Child indices 0 and 1 exist only after both tabs have been added.
		mTabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.tab_left_config);
		mTabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.tab_right_config);

	}

	public void showInterstitial() {
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then MainActivity is started again, since
		// MainActivity finished itself when opening this screen.
		super.onBackPressed();
		Intent mainIntent = new Intent(MainTabActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();

	}

}
