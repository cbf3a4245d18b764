// Stand-in for the mobile ad service's NativeAdView: a frame that keeps the ad it shows and the
// views that hold its assets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

	private View headlineView;
	private View bodyView;
	private View imageView;
	private View callToActionView;
	private NativeAd nativeAd;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setHeadlineView(View headlineView) {
		this.headlineView = headlineView;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setBodyView(View bodyView) {
		this.bodyView = bodyView;
	}

	public View getImageView() {
		return imageView;
	}

	public void setImageView(View imageView) {
		this.imageView = imageView;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setCallToActionView(View callToActionView) {
		this.callToActionView = callToActionView;
	}

	/**
	 * Only stores the ad; the library's view also uses it to report clicks and impressions on the
	 * asset views.
	 */
	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
