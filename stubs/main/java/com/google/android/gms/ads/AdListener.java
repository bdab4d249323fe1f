// Stand-in for the ad library's listener: the ad service is not rebuilt. Since no ad is ever
// served, onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
