// Stand-in for the mobile ad service's NativeContentAd: an ad for content, whose logo may be absent.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

	private final Image logo;

	public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
			Image logo, List<Image> images) {
		super(headline, body, callToAction, images);
		this.logo = logo;
	}

	public Image getLogo() {
		return logo;
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd contentAd);
	}
}
