// Stand-in for the mobile ad service's InterstitialAd: a load makes it ready, and show() counts as
// the user closing it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Closes instantly, unlike the real ad.
	 */
	public void show() {
		loaded = false;
		adListener.onAdClosed();
	}
}
