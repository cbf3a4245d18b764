// Stand-in for the mobile ad service's MobileAds entry point: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Does nothing, unlike the real initializer.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
