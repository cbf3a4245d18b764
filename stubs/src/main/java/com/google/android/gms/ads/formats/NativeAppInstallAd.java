// Stand-in for the mobile ad service's NativeAppInstallAd: an ad for an app, with its icon.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

	private final Image icon;

	public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
			Drawable icon, List<Image> images) {
		super(headline, body, callToAction, images);
		this.icon = new Image(icon);
	}

	public Image getIcon() {
		return icon;
	}

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
	}
}
