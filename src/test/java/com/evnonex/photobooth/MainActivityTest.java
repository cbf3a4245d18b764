/*
 * Tests the launcher screen: full-screen layout, the web ad and its offline case, and the pulsing
 * popup button. The popup shows native ads from the stub AdLoader, which alternates app-install
 * and content ads. The store buttons open market URLs only while connected. Start opens the camera
 * screen only when the device reports a camera. Back closes an open popup first; otherwise it
 * shows an exit dialog whose two answers both finish the screen, and only one of them opens the
 * store first.
 */
package com.evnonex.photobooth;

import static com.evnonex.photobooth.Screens.click;
import static com.evnonex.photobooth.Screens.idle;
import static com.evnonex.photobooth.Screens.lastToast;
import static com.evnonex.photobooth.Screens.pressKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The store URL opened by Free, by one exit-dialog answer and by btnOk; its space is kept
	 * literal, while More's URL uses a plus.
	 */
	private static final String STORE = "market://search?q=pub:Example Studio";

	/**
	 * Marks the default network inactive in Robolectric's connectivity shadow, which drives the
	 * screen's offline paths.
	 */
	private static void disconnect() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	/**
	 * Gives null when nothing was started, so tests can assert that no link opened.
	 */
	private static String nextStartedUrl(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void opensFullScreenWithWebAdAndPulsingPopupButton() {
		MainActivity main = Screens.start();
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		int height = main.getWindowManager().getDefaultDisplay().getHeight();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// For example, on a 480 by 800 display the top padding is 800 / 4 = 200 and the web view
		// is 480 * 66 / 100 = 316 tall, using integer division.
		assertEquals(height / 4, main.findViewById(R.id.startbuttonlayout).getPaddingTop());
		WebView webView = main.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(width * 66 / 100, webView.getLayoutParams().height);
		assertEquals(main.adUrl, shadowOf(webView).getLastLoadedUrl());
		View popupButton = main.findViewById(R.id.popupButton);
		assertEquals(View.VISIBLE, popupButton.getVisibility());
		// An animation attached to the button is taken as the pulse.
		assertNotNull(popupButton.getAnimation());
	}

	@Test
	public void webAdIsGoneWithoutNetwork() {
		// Disconnecting before start makes onCreate see no network.
		disconnect();
		MainActivity main = Screens.start();
		WebView webView = main.findViewById(R.id.webView);
		assertEquals(View.GONE, webView.getVisibility());
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void startOpensCameraOnlyWithRearCamera() {
		MainActivity main = Screens.start();
		click(main, R.id.startButton);
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// Without the camera feature, Start opens nothing and shows an alert instead.
		assertTrue(shadowOf(alert).getMessage().toString().contains("requires rear camera"));

		// Enabling the feature on the same screen makes the same click open the camera screen.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(main, R.id.startButton);
		assertEquals(CaptureImage.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreAndFreeOpenTheStoreOnlyWhenConnected() {
		MainActivity main = Screens.start();
		click(main, R.id.btnMore);
		assertEquals("market://search?q=pub:Sample+Developer", nextStartedUrl(main));
		click(main, R.id.btnFree);
		assertEquals(STORE, nextStartedUrl(main));

		disconnect();
		// Only Free is tried offline; it toasts and opens nothing.
		click(main, R.id.btnFree);
		assertNull(nextStartedUrl(main));
		assertEquals("Please Check Internet Connection..", lastToast());
	}

	@Test
	public void popupShowsLatestAdAndClosesOnCloseViewOrBackKey() {
		MainActivity main = Screens.start();
		View popupButton = main.findViewById(R.id.popupButton);
		View container = main.findViewById(R.id.layoutContainer);
		FrameLayout holder = main.findViewById(R.id.popup_adplaceholder);

		popupButton.performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.INVISIBLE, popupButton.getVisibility());
		// The stub AdLoader alternates ad types by a static count that carries over between loads,
		// so the test branches on the first type instead of assuming it.
		boolean firstIsAppInstall = holder.getChildAt(0) instanceof NativeAppInstallAdView;
		// Each ad type has its own close view.
		click(main, firstIsAppInstall ? R.id.close_ad_popup : R.id.close_ad_content);
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(0, holder.getChildCount());

		// Idling runs work posted since closing, after which the popup button is visible again.
		idle();
		assertEquals(View.VISIBLE, popupButton.getVisibility());
		popupButton.performClick();
		View second = holder.getChildAt(0);
		if (firstIsAppInstall) {
			// A content ad without a logo follows: its title is bound and its logo view hidden.
			assertTrue(second instanceof NativeContentAdView);
			assertTrue(((TextView) main.findViewById(R.id.contentAdsTitle)).length() > 0);
			assertEquals(View.GONE, main.findViewById(R.id.contentAdsLogo).getVisibility());
		} else {
			assertTrue(second instanceof NativeAppInstallAdView);
			assertTrue(((TextView) main.findViewById(R.id.popup_appinstall_headline)).length() > 0);
		}

		// Back while the popup is open closes only the popup: no exit dialog appears and the
		// screen stays.
		pressKey(main, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, container.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(main.isFinishing());
		idle();
		assertEquals(View.VISIBLE, popupButton.getVisibility());
	}

	@Test
	public void backKeyShowsExitDialogWhoseAnswersFinish() {
		MainActivity main = Screens.start();
		pressKey(main, KeyEvent.KEYCODE_BACK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		// The view with id pic_dialog_no carries the text Yes; pressing it opens the store and
		// finishes.
		TextView yes = dialog.findViewById(R.id.pic_dialog_no);
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		assertEquals(STORE, nextStartedUrl(main));
		assertTrue(main.isFinishing());

		main = Screens.start();
		pressKey(main, KeyEvent.KEYCODE_BACK);
		// The pic_dialog_yes view finishes without opening anything.
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
		assertNull(nextStartedUrl(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitAndOkIdsFinishTheScreen() {
		MainActivity main = Screens.start();
		// A bare View with only its id set is passed straight to onClick, so the handler chooses
		// its action by id alone.
		View ok = new View(main);
		ok.setId(R.id.btnOk);
		main.onClick(ok);
		assertEquals(STORE, nextStartedUrl(main));
		assertTrue(main.isFinishing());

		main = Screens.start();
		View exit = new View(main);
		exit.setId(R.id.btnExit);
		main.onClick(exit);
		assertNull(nextStartedUrl(main));
		assertTrue(main.isFinishing());
	}
}
