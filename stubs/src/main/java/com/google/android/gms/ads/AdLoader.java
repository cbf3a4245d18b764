// Stand-in for the mobile ad service's AdLoader: each load hands one plain local ad to the app on
// the main thread, an app-install ad and a content ad by turns.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

public class AdLoader {

	private static int loads;

	private final Builder builder;

	private AdLoader(Builder builder) {
		this.builder = builder;
	}

	public void loadAd(AdRequest adRequest) {
		final boolean appInstallTurn = loads++ % 2 == 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NativeAd.Image image = new NativeAd.Image(solidDrawable(0xFF43A047));
				if (appInstallTurn) {
					builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Stand-in app",
							"A local ad that no network served.", "Install", solidDrawable(0xFFFB8C00),
							Collections.singletonList(image)));
				} else {
					builder.contentListener.onContentAdLoaded(new NativeContentAd("Stand-in article",
							"A local ad that no network served.", "Open", null, Collections.singletonList(image)));
				}
			}
		});
	}

	private BitmapDrawable solidDrawable(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new BitmapDrawable(builder.context.getResources(), bitmap);
	}

	public static class Builder {

		private final Context context;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private NativeContentAd.OnContentAdLoadedListener contentListener;

		/**
		 * The ad unit id is dropped here; the real builder uses it to choose which ads to serve.
		 */
		public Builder(Context context, String adUnitId) {
			this.context = context;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			contentListener = listener;
			return this;
		}

		/**
		 * The listener is ignored, so onAdFailedToLoad is never called, unlike the real AdLoader,
		 * which reports load failures to it.
		 */
		public Builder withAdListener(AdListener adListener) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
