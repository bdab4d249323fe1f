// Stand-in for the ad library's request: the ad service is not rebuilt, and a request carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
