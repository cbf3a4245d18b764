/*
 * Tests the photo-taking screen under Robolectric, reaching it as a user would through
 * Screens.camera(). Camera shots go through shutter, looper idle (so the camera can deliver the
 * picture), then OK or Retake. Gallery shots go through pick(), which fakes a picker answer
 * carrying a media-store URI. Each test then checks imagePaths, the thumbnail slots, currentBitmap
 * and toasts, and files written under external storage. The tests cover the five-photo limit,
 * files that cannot be decoded or saved, and Finish, which hands the collected paths to
 * ImageDisplay.
 */
package com.evnonex.photobooth;

import static com.evnonex.photobooth.Screens.capture;
import static com.evnonex.photobooth.Screens.click;
import static com.evnonex.photobooth.Screens.idle;
import static com.evnonex.photobooth.Screens.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnonex.photobooth.host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CaptureImageTest {

	/**
	 * Writes a blank 200 by 100 JPEG at quality 90 into external storage, giving the picker a real
	 * decodable image; tests check only its size after processing, never its pixels.
	 */
	private static File picture(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Assumes the slot holds a BitmapDrawable; any other drawable type there makes the cast throw
	 * ClassCastException.
	 */
	private static Bitmap thumbnail(CaptureImage camera, int slot) {
		return ((BitmapDrawable) camera.thumbnails[slot].getDrawable()).getBitmap();
	}

	/** Puts the file into the media store and hands its content URI back as the picker's answer. */
	private static void pick(CaptureImage camera, File file) {
		// Registers the media-store provider under the media authority so the insert below reaches
		// a provider and yields a content URI.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		Uri uri = camera.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Gallery must start a pick activity for result; the next line takes that intent, and the
		// answer below drives onActivityResult as a real picker would.
		click(camera, R.id.gallery);
		Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// RESULT_OK with the inserted URI as data stands for the user choosing that image.
		shadowOf(camera).receiveResult(picker, CaptureImage.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void opensWithRearCameraPreviewAndFiveSlots() {
		CaptureImage camera = Screens.camera();
		ViewGroup frame = camera.findViewById(R.id.preview);
		// The preview view is added as the first child of the preview frame.
		assertSame(camera.preview, frame.getChildAt(0));
		// The camera is opened in CameraPreview's constructor, so it is set before any surface
		// exists.
		assertNotNull(camera.preview.camera);
		// All five slots start with a placeholder drawable before any photo is taken.
		for (int slot = 0; slot < 5; slot++) {
			assertNotNull(camera.thumbnails[slot].getDrawable());
		}
	}

	@Test
	public void captureThenOkSavesTurnedCroppedPhotoAndFillsSlot() {
		CaptureImage camera = Screens.camera();
		click(camera, R.id.buttonClick);
		// OK waits for the camera to hand over the picture.
		assertFalse(camera.findViewById(R.id.ok).isEnabled());
		// Running the main looper delivers the picture callback queued by the shutter click;
		// without it OK stays disabled and the click below does nothing.
		idle();
		click(camera, R.id.ok);
		assertEquals(1, camera.imagePaths.size());
		File saved = new File(camera.imagePaths.get(0));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "InstaPhotoboothTemp"),
				saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
		// The strip height is read from the decoded drawable, so the expected size follows the
		// resource. For example, on a 480 by 800 screen with a 60-pixel strip, the photo is 400
		// wide and 480 - 120 = 360 tall.
		int strip = BitmapFactory.decodeResource(camera.getResources(), R.drawable.button_strip).getHeight();
		// Turned 90 degrees: half the screen's height wide, its width less two strips tall.
		assertEquals(camera.screenHeight / 2, photo.getWidth());
		assertEquals(camera.screenWidth - 2 * strip, photo.getHeight());
		// assertSame shows that slot 0 shows the very bitmap the screen holds as current.
		assertSame(camera.currentBitmap, thumbnail(camera, 0));
	}

	@Test
	public void retakeAddsNothing() {
		CaptureImage camera = Screens.camera();
		// Retake discards the shot and puts the shutter button back.
		capture(camera, R.id.retake);
		assertTrue(camera.imagePaths.isEmpty());
		assertEquals(ImageView.VISIBLE, camera.findViewById(R.id.buttonClick).getVisibility());
	}

	@Test
	public void fivePhotosAtMost() {
		CaptureImage camera = Screens.camera();
		// Five confirmed shots fill every slot.
		for (int i = 0; i < 5; i++) {
			capture(camera, R.id.ok);
		}
		assertEquals(5, camera.imagePaths.size());
		// A sixth shutter press is refused with a toast. The OK press after it adds nothing.
		click(camera, R.id.buttonClick);
		assertEquals("Only 5 images", lastToast());
		click(camera, R.id.ok);
		assertEquals(5, camera.imagePaths.size());
		// Gallery is refused too, and no activity is started.
		click(camera, R.id.gallery);
		assertEquals("MAX 5 Images", lastToast());
		assertNull(shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void pickedImageIsSavedAddedAndShown() throws IOException {
		CaptureImage camera = Screens.camera();
		File picked = picture("picked.jpg");
		pick(camera, picked);
		assertEquals(1, camera.imagePaths.size());
		File saved = new File(camera.imagePaths.get(0));
		// The picked file is copied to a new file rather than referenced in place.
		assertNotEquals(picked, saved);
		assertEquals("InstaPhotoboothTemp", saved.getParentFile().getName());
		// Like a camera shot, the copy is scaled to half the screen height in width.
		assertEquals(camera.screenHeight / 2, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertSame(camera.currentBitmap, thumbnail(camera, 0));
	}

	@Test
	public void pickedFileThatIsNoImageIsRefused() throws IOException {
		CaptureImage camera = Screens.camera();
		// A text file that cannot be decoded as an image.
		File picked = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write("not a picture".getBytes());
		}
		pick(camera, picked);
		assertTrue(camera.imagePaths.isEmpty());
		assertEquals("Image Not supported", lastToast());
	}

	@Test
	public void photoThatCannotBeSavedIsNotAdded() throws IOException {
		CaptureImage camera = Screens.camera();
		// A file stands where the photo folder belongs, so no photo can be written.
		new File(Environment.getExternalStorageDirectory(), "InstaPhotoboothTemp").createNewFile();
		click(camera, R.id.buttonClick);
		idle();
		// Even after idling, OK stays disabled because the photo could not be written.
		assertFalse(camera.findViewById(R.id.ok).isEnabled());
		click(camera, R.id.retake);
		// A picked image fails the same way and gives the same toast as an undecodable file.
		pick(camera, picture("picked.jpg"));
		assertTrue(camera.imagePaths.isEmpty());
		assertEquals("Image Not supported", lastToast());
	}

	@Test
	public void finishOpensStripWithPhotosOnly() {
		CaptureImage camera = Screens.camera();
		// With no photos, Finish only toasts and starts nothing.
		click(camera, R.id.finish);
		assertEquals("Capture image", lastToast());
		assertNull(shadowOf(camera).getNextStartedActivity());

		capture(camera, R.id.ok);
		click(camera, R.id.finish);
		Intent strip = shadowOf(camera).getNextStartedActivity();
		assertEquals(ImageDisplay.class.getName(), strip.getComponent().getClassName());
		// The strip gets the whole path list under the extra "imagepath".
		assertEquals(camera.imagePaths, strip.getStringArrayListExtra("imagepath"));
	}

	@Test
	public void exitClosesTheScreen() {
		CaptureImage camera = Screens.camera();
		click(camera, R.id.exit);
		assertTrue(camera.isFinishing());
	}
}
