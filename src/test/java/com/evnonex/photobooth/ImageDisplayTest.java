/*
 * Tests the strip screen, opened by Screens.strip after taking and confirming a given number of
 * photos. The tests check that the grid has one cell per photo and that the colour picker dialog
 * paints only on OK. A tapped photo is sent to the ImageRemake editor, and its result replaces
 * only that cell. Save and Share both write the grid as one JPEG into the PhotoBooth folder. Any
 * key closes the screen.
 */
package com.evnonex.photobooth;

import static com.evnonex.photobooth.Screens.click;
import static com.evnonex.photobooth.Screens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayTest {

	/**
	 * File.listFiles returns null when the folder does not exist, so an empty array lets tests
	 * assert a count of zero instead of failing on null.
	 */
	private static File[] savedStrips() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "PhotoBooth").listFiles();
		return files == null ? new File[0] : files;
	}

	/** Answers the colour picker with the given button. */
	private static void answerColourPicker(ImageDisplay strip, int button) {
		// The click opens an AlertDialog, the answer is clicked on the latest one, and idling runs
		// whatever the answer posted.
		click(strip, R.id.colorpickbutton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Screens.idle();
	}

	/**
	 * Assumes a ColorDrawable background; any other kind makes the cast throw.
	 */
	private static int backgroundColor(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void showsOneCellPerPhoto() {
		ImageDisplay strip = Screens.strip(2);
		assertEquals("Touch the image for effects", lastToast());
		assertEquals(2, strip.gridView.getAdapter().getCount());
		// Matching child count shows every adapter cell was laid out, not just counted.
		assertEquals(2, strip.gridView.getChildCount());
	}

	@Test
	public void colourPickerPaintsOnOkOnly() {
		ImageDisplay strip = Screens.strip(1);
		answerColourPicker(strip, DialogInterface.BUTTON_NEGATIVE);
		// Cancel leaves the grid without any colour background.
		assertFalse(strip.gridView.getBackground() instanceof ColorDrawable);

		answerColourPicker(strip, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.GREEN, backgroundColor(strip.gridView));
		// OK paints the grid and the screenshot layout with the same colour.
		assertEquals(Color.GREEN, backgroundColor(strip.screenshotLayout));
	}

	@Test
	public void tappedPhotoIsEditedAndReplaced() {
		ImageDisplay strip = Screens.strip(2);
		// Taps the second cell, position 1.
		strip.gridView.performItemClick(strip.gridView.getChildAt(1), 1, 0);
		Intent edit = shadowOf(strip).getNextStartedActivityForResult().intent;
		assertEquals(ImageRemake.class.getName(), edit.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(strip.imagePaths.get(1))), edit.getData());
		// The editor is asked for output at the strip's display width.
		assertEquals(strip.displayWidth, edit.getIntExtra("picresolution", 0));
		assertEquals(7, edit.getStringArrayExtra("tool_title").length);

		// The editor stub does all its work and finishes inside onCreate, so its result is ready
		// once setup returns.
		ImageRemake editor = Robolectric.buildActivity(ImageRemake.class, edit).setup().get();
		Intent edited = shadowOf(editor).getResultIntent();
		assertEquals(9, shadowOf(editor).getResultCode());
		File temporary = new File(edited.getData().getPath());
		assertTrue(temporary.exists());

		// Keeps slot 0's bitmap so the test can show later that editing slot 1 left it alone.
		Bitmap before = strip.bitmaps[0];
		// Result code 9 makes the strip load the returned file into the tapped slot.
		shadowOf(strip).receiveResult(edit, 9, edited);
		Bitmap after = strip.bitmaps[1];
		int pixel = after.getPixel(after.getWidth() / 2, after.getHeight() / 2);
		assertEquals(strip.displayWidth, after.getWidth());
		// Equal red and blue at the centre show the grey edit arrived, since the stub removes all
		// saturation.
		assertEquals(Color.red(pixel), Color.blue(pixel));
		assertEquals(before, strip.bitmaps[0]);
		// The strip deletes the editor's temporary file after loading it.
		assertFalse(temporary.exists());
	}

	@Test
	public void saveWritesTheWholeGridAsOneJpeg() {
		ImageDisplay strip = Screens.strip(3);
		click(strip, R.id.savebutton);
		File[] saved = savedStrips();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap grid = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(strip.gridView.getWidth(), grid.getWidth());
		// The height is the strip's gridHeight field, not the grid view's measured height.
		assertEquals(strip.gridHeight, grid.getHeight());
		assertEquals("save success", lastToast());
	}

	@Test
	public void shareHandsTheSavedGridToTheShareSheet() {
		ImageDisplay strip = Screens.strip(1);
		click(strip, R.id.share);
		File[] saved = savedStrips();
		assertEquals(1, saved.length);
		Intent share = shadowOf(strip).getNextStartedActivity();
		assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
		// Sharing saves first, so exactly one file exists and its URI is handed to the share
		// screen.
		assertEquals(Uri.fromFile(saved[0]), share.getData());

		Photoshare sharer = Robolectric.buildActivity(Photoshare.class, share).setup().get();
		Intent chooser = shadowOf(sharer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share screen wraps an ACTION_SEND carrying the file as EXTRA_STREAM in a chooser,
		// then finishes itself.
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sharer.isFinishing());
	}

	@Test
	public void anyKeyClosesTheScreen() {
		ImageDisplay strip = Screens.strip(1);
		// Volume up, not Back, is used to show that any key closes the screen.
		Screens.pressKey(strip, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(strip.isFinishing());
	}
}
