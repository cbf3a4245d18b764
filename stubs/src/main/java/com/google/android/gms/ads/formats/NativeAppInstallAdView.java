// Stand-in for the mobile ad service's NativeAppInstallAdView: an ad frame with an icon view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

	private View iconView;

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getIconView() {
		return iconView;
	}

	public void setIconView(View iconView) {
		this.iconView = iconView;
	}
}
