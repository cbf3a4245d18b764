// Stand-in for the mobile ad service's NativeContentAdView: an ad frame with a logo view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

	private View logoView;

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getLogoView() {
		return logoView;
	}

	public void setLogoView(View logoView) {
		this.logoView = logoView;
	}
}
