// Stand-in for the mobile ad service's AdListener: the callbacks the app overrides.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
