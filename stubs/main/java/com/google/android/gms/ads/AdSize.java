// Stand-in for the ad library's banner sizes: the ad service is not rebuilt. Only the size the
// app asks for is here.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
