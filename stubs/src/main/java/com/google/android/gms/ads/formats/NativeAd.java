// Stand-in for the mobile ad service's NativeAd: the assets that both ad formats share.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {

	private final CharSequence headline;
	private final CharSequence body;
	private final CharSequence callToAction;
	private final List<Image> images;

	NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
		this.images = images;
	}

	public CharSequence getHeadline() {
		return headline;
	}

	public CharSequence getBody() {
		return body;
	}

	public CharSequence getCallToAction() {
		return callToAction;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Only a drawable is kept; the library's Image also gives the image's URI and scale.
	 */
	public static class Image {

		private final Drawable drawable;

		public Image(Drawable drawable) {
			this.drawable = drawable;
		}

		public Drawable getDrawable() {
			return drawable;
		}
	}
}
