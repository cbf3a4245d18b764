/*
 * Runs the app's start screen. onCreate sets up a full-screen layout, sizes a WebView banner from
 * the screen width and sends button clicks to onClick, then setupViews starts the Mobile Ads SDK
 * and calls loadNativeAd. When a native app-install or content ad arrives, its icon or logo
 * appears on a pulsing popup button. Tapping that button inflates the matching ad view into
 * popupAdPlaceholder and shows layoutContainer. The close control in each ad view, and the back
 * key, hide the container and request a fresh ad; back with no popup open shows the exit dialog
 * instead.
 */
package com.evnonex.photobooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class MainActivity extends Activity implements OnClickListener {

	Button startButton;

	WebView webView;

	/**
	 * Loaded into webView by onCreate, and only when isNetworkAvailable reports a connected
	 * network.
	 */
	String adUrl = "https://www.adserver.example/BadgeAd/Android/startad.php?id=com.evnonex.instaphotobooth";

	/**
	 * Display width in pixels, read once in onCreate; the WebView height is derived from it.
	 */
	private int screenWidth;

	private LinearLayout popupButton;

	FrameLayout popupAdPlaceholder;

	LinearLayout layoutContainer;

	Animation scaleAnimation;

	ImageView popUpImageView;

	Button moreButton;

	Button freeButton;

	/**
	 * Set true when the popup opens and false when it is closed through an ad's close control or
	 * the back key.
	 */
	private boolean popupShown = false;

	private NativeContentAd contentAd;

	/**
	 * True after an app-install ad arrives and false after a content ad arrives; the popup click
	 * reads it to choose between appInstallAd and contentAd, so the most recently loaded kind is
	 * the one shown.
	 */
	boolean appInstallAdLoaded;

	private NativeAppInstallAd appInstallAd;

	/**
	 * Builds a custom dialog with a transparent window background from pic_reset_dialog; both
	 * clickable views cancel the dialog before finishing the activity, and the pic_dialog_no view
	 * also opens the store search first.
	 */
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.pic_reset_dialog);
		final TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);
		TextView title = (TextView) dialog
				.findViewById(R.id.pic_reset_confirm);
		TextView message = (TextView) dialog.findViewById(R.id.pic_reset_txt);
		TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
		message.setText("Would you like to try more?");
		title.setText("Thanks for using this app");
		yes.setText("No");
		no.setText("Yes");
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				openUrl("market://search?q=pub:Example Studio");
				// finish runs even when openUrl only showed a toast, so the activity closes either
				// way.
				finish();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		dialog.show();
		// Tapping outside cancels the dialog and leaves the activity running, since no cancel
		// listener is set.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Registers each asset view with the NativeAppInstallAdView, fills them from the ad and binds
	 * the ad last; the getters cast below return exactly the views registered here, so
	 * registration must come first.
	 */
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {

		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView
				.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		final View closeAdView=adView.findViewById(R.id.close_ad_popup);
		
		// Closing empties the placeholder, hides the container with GONE and starts a new ad load,
		// so the popup button comes back only when the next ad callback fires.
		closeAdView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupAdPlaceholder.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				popupShown = false;
				loadNativeAd();
			
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
				.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
				.getCallToAction());
		((ImageView) adView.getIconView())
				.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		List<NativeAd.Image> images = nativeAppInstallAd
				.getImages();
		// Only the first image is used; with an empty list the image view keeps whatever its
		// layout gives it.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0)
					.getDrawable());
		}

		// setNativeAd is called after every asset view has been registered and filled.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Follows the same sequence as populateAppInstallAdView for content ads, with a logo view in
	 * place of an icon.
	 */
	private void populateContentAdView(NativeContentAd nativeContentAd,
			NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		
		
		
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupAdPlaceholder.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				popupShown = false;
				loadNativeAd();
			
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		
		NativeAd.Image logoImage = nativeContentAd.getLogo();
		// Content ads may come without a logo, so the logo view is hidden in that case and
		// explicitly made visible otherwise.
		if ( logoImage  == null) {
		    adView.getLogoView().setVisibility(View.GONE);
		} else {
		    ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
		    adView.getLogoView().setVisibility(View.VISIBLE);
		}

		List<NativeAd.Image> images = nativeContentAd
				.getImages();
		
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		adView.setNativeAd(nativeContentAd);
	}

	/**
	 ** Opens a url with a view intent when a network is available
	 **/
	private void openUrl(String url) {
		// With no connected network only a toast appears; otherwise the URI goes to whatever
		// activity handles ACTION_VIEW, and an exception from startActivity is caught with nothing
		// shown.
		if (isNetworkAvailable()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {

			}

		} else {
			Toast.makeText(this, "Please Check Internet Connection..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks every entry from getAllNetworkInfo and sets status when any is CONNECTED; a null
	 * manager or null array leaves the result false.
	 */
	private boolean isNetworkAvailable() {

		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] netInfo = cm.getAllNetworkInfo();
				if (netInfo != null) {
					for (int i = 0; i < netInfo.length; i++) {
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							status = true;
						}

					}
				}

			}

		} catch (Exception e) {

		}
		return status;
	}

	private void setupViews() {

		// The SDK is initialised here, before loadNativeAd at the end of this method sends its
		// first request.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		popupButton = (LinearLayout) findViewById(R.id.popupButton);
		popupAdPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);

		popUpImageView = (ImageView) findViewById(R.id.popUpImageView);
		Bitmap moreBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.more);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The popup image view is made square with both sides set to the decoded more bitmap's
		// width minus 10; a 100-pixel-wide bitmap gives 90 by 90.
		lp.width = moreBitmap.getWidth() - 10;
		lp.height = moreBitmap.getWidth() - 10;
		popUpImageView.setLayoutParams(lp);

		// INVISIBLE keeps the container's layout space at start, whereas the close paths later use
		// GONE.
		layoutContainer.setVisibility(View.INVISIBLE);
		// An infinite repeat keeps popupButton pulsing until its click handler cancels the
		// animation.
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		loadNativeAd();

	}

	/**
	 * Sends one request that may come back as either an app-install or a content ad; each success
	 * callback stores the ad, puts its picture on popUpImageView and makes popupButton visible,
	 * enabled and animated.
	 */
	private void loadNativeAd(){
	    AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

	    // OnAppInstallAdLoadedListener implementation.
	    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

	      @Override
	      public void onAppInstallAdLoaded(
	          NativeAppInstallAd appInstallAd) {
	         appInstallAdLoaded=true;
	    	  Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();
	    	  popUpImageView.setImageBitmap(bitmap);
	    	  // The field is qualified with MainActivity.this because the callback parameter has
	    	  // the same name.
	    	  MainActivity.this.appInstallAd=appInstallAd;
	    	  popupButton.setVisibility(View.VISIBLE);
	    	  popupButton.setEnabled(true);
	    	  popupButton.startAnimation(scaleAnimation);
	    	
	      }
		
	    });
	    
	    
	    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			
			@Override
			public void onContentAdLoaded(NativeContentAd contentAd) {
				// Cleared so a later popup click renders this content ad rather than an older
				// app-install ad.
				appInstallAdLoaded=false;
				 Bitmap bitmap = null ;
				try{
				// The logo bitmap is used when present and ic_action_ads otherwise; the catch
				// applies the same fallback if reading the logo throws, for example when the
				// drawable is not a BitmapDrawable.
				if(contentAd.getLogo()!=null && contentAd.getLogo().getDrawable()!=null)
				{
					bitmap =((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
				}
				else{
					bitmap=null;
				}
				if(bitmap==null)
				{
				     bitmap = BitmapFactory.decodeResource(
						 MainActivity.this.getResources(), R.drawable.ic_action_ads);			
				}
				}
				catch(Exception e)
				{
					if(bitmap==null) {
						bitmap = BitmapFactory.decodeResource(
								MainActivity.this.getResources(), R.drawable.ic_action_ads);
					}
				}

		    	  popUpImageView.setImageBitmap(bitmap);
		    	  // Qualified because the parameter shadows the field of the same name.
		    	  MainActivity.this.contentAd=contentAd;
		    	  popupButton.setVisibility(View.VISIBLE);
		    	  popupButton.setEnabled(true);
		    	  popupButton.startAnimation(scaleAnimation);
				
			}
		});
	    
	    // A failed load leaves popupButton as it was; no retry is scheduled here.
	    AdListener adListener = new AdListener() {
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	    	  
	      }
	    };
	    AdLoader adLoader = builder.withAdListener(adListener).build();

	   
	    
	    // Initiate a generic request to load it with an ad.
	    adLoader.loadAd(new AdRequest.Builder().build());
	}
	

	/**
	 * Shared click handler; onCreate registers startButton, btnMore and btnFree with it, and the
	 * other cases act for any view with those ids that has this activity as its listener.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.btnMore:
			openUrl("market://search?q=pub:Sample+Developer");
			break;
		case R.id.startButton:
			try {
				PackageManager pm = getPackageManager();
				boolean isFrontSupported = pm
						.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
				boolean isRearSupported = pm
						.hasSystemFeature(PackageManager.FEATURE_CAMERA);

				// The rear-camera feature alone decides whether CaptureImage starts; without it an
				// alert explains the requirement, and its Ok button just dismisses it.
				if (isRearSupported) {
					Intent takepicIntent = new Intent(MainActivity.this,
							CaptureImage.class);
					startActivity(takepicIntent);
				} else {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog
							.setMessage("This application requires rear camera  and your device does not have support for rear camera");
					alertDialog.setCancelable(true);

					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					alertDialog.create().show();

				}
			} catch (Exception e) {
				// Any exception while checking features or starting CaptureImage ends up here and
				// shows a toast instead of propagating.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Problem while opening camera", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		case R.id.btnExit:
			finish();
			break;

		case R.id.btnOk:
			openUrl("market://search?q=pub:Example Studio");
			// finish follows openUrl whether or not the store actually opened.
			finish();
			break;

		case R.id.btnFree:
			openUrl("market://search?q=pub:Example Studio");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the framework throws if
		// a feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_activity_update);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		// A quarter of the display height, used as top padding for the start button layout; a
		// 1920-pixel-tall display gives 480.
		int padding = display.getHeight() / 4;

		startButton = (Button) findViewById(R.id.startButton);
		moreButton = (Button) findViewById(R.id.btnMore);
		freeButton = (Button) findViewById(R.id.btnFree);

		startButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		LinearLayout startButtonLayout=(LinearLayout) findViewById(R.id.startbuttonlayout);
		startButtonLayout.setPadding(0, padding, 0, 0);

		webView = (WebView) findViewById(R.id.webView);
		try {

			// Without a connection the WebView is removed from the layout with GONE and nothing is
			// loaded.
			if (isNetworkAvailable()) {
				ViewGroup.LayoutParams lp = webView.getLayoutParams();
				// Integer arithmetic gives 66 percent of the width; on a 1080-pixel-wide screen
				// that is 71280 / 100 = 712 pixels.
				lp.height = (screenWidth * 66) / 100;
				webView.setLayoutParams(lp);

				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.loadUrl(adUrl);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		AdRequest adRequest = new AdRequest.Builder().build();
	
		// setupViews assigns popupButton, so it must run before the listener below is attached.
		setupViews();

		popupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The animation is cancelled, reset and cleared so the button stops pulsing;
				// disabling it means it cannot be tapped again until an ad callback re-enables it.
				scaleAnimation.cancel();
				scaleAnimation.reset();
				popupButton.clearAnimation();
				popupButton.setVisibility(View.INVISIBLE);
				popupButton.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);

				popupShown = true;
		
				// This follows the setVisibility call just above, so the inner branch runs on
				// every click.
				if (layoutContainer.getVisibility() == View.VISIBLE) {
					
					// The inflated layout must match the ad type, because each populate method is
					// handed a NativeAppInstallAdView or NativeContentAdView cast from it.
					if(appInstallAdLoaded){
						NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
							        .inflate(R.layout.ad_app_install_popup, null);
						populateAppInstallAdView(appInstallAd, adView);
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);
					}else{
						NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
						        .inflate(R.layout.native_content_ads, null);
						populateContentAdView(contentAd, adView);
						popupAdPlaceholder.removeAllViews();
						popupAdPlaceholder.addView(adView);
					}
				
			
				}

				
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; repeat events from a held key are consumed without doing
		// anything.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (layoutContainer.getVisibility() == View.VISIBLE) {
			
				// The new request is sent before the views are removed; the popup stays hidden
				// until the next ad callback shows the button again.
				loadNativeAd();
				popupAdPlaceholder.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				popupShown = false;
					
			} else {
				showExitDialog();
			}

		}
		// The back key is consumed here, so closing the popup or showing the exit dialog is not
		// followed by the default back behaviour, which would finish the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
