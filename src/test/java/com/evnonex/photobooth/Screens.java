package com.evnonex.photobooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Opens the app's screens the way a user reaches them, from the launcher on. */
final class Screens {

	private Screens() {
	}

	static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles so work posted during setup, such as the first ad load, has run.
		idle();
		return main;
	}

	static CaptureImage camera() {
		MainActivity main = start();
		// The start button opens the camera only when the camera feature is present.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		main.findViewById(R.id.startButton).performClick();
		// Builds the camera screen from the exact intent the start screen sent.
		return Robolectric.buildActivity(CaptureImage.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** Takes the given number of photos, confirms each, and presses Finish. */
	static ImageDisplay strip(int photos) {
		CaptureImage camera = camera();
		for (int i = 0; i < photos; i++) {
			capture(camera, R.id.ok);
		}
		camera.findViewById(R.id.finish).performClick();
		ImageDisplay strip = Robolectric.buildActivity(ImageDisplay.class,
				shadowOf(camera).getNextStartedActivity()).setup().get();
		idle();
		return strip;
	}

	/** Takes a picture, waits for the camera to hand it over, and presses OK or Retake. */
	static void capture(CaptureImage camera, int button) {
		click(camera, R.id.buttonClick);
		// The picture arrives through a posted callback; OK stays disabled until it runs.
		idle();
		click(camera, button);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses and releases the key, as a user does. */
	static void pressKey(Activity activity, int keyCode) {
		// Sends down then up, so handlers acting on either edge see the key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
