// Stand-in for the Google ads SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad; with no ad network nothing ever loads, so isLoaded() answers false. */
public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignores the id, unlike the SDK.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
