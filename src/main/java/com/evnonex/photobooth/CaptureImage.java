/*
 * Runs a photo-booth capture screen that collects up to five pictures, either from the camera or
 * from the device gallery, and passes their saved file paths to ImageDisplay. A camera shot goes
 * through takePicture to jpegCallback, which decodes and crops the JPEG, writes it with saveBitmap
 * and leaves the result in currentBitmap and savedPath. The OK button then appends that path to
 * imagePaths and shows the bitmap in the next thumbnail, while Retake only restarts the preview.
 * Gallery picks return through onActivityResult, which scales, saves and appends in one step with
 * no review. The click handlers swap the visible buttons between the main set and the OK/Retake
 * review pair, and an interstitial ad is reloaded each time one closes.
 */
package com.evnonex.photobooth;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class CaptureImage extends Activity implements View.OnTouchListener {

	Button finishButton, exitButton, okButton, retakeButton, captureButton, galleryButton;

	private InterstitialAd interstitialAd;
	int screenHeight, screenWidth;
	


	/**
	 * Paths of added pictures in the order they were added; its size is checked against the
	 * five-picture limit and gives the thumbnail slot of the next picture.
	 */
	ArrayList<String> imagePaths;
	/**
	 * saveBitmap sets savedPath before each write, and the OK handler and onActivityResult read it
	 * right after a save; imagePath holds the file path of the last gallery pick.
	 */
	String imagePath, savedPath;
	/**
	 * Last decoded picture, set by jpegCallback or onActivityResult and shown in a thumbnail once
	 * its path is added.
	 */
	Bitmap currentBitmap;
	ImageView dragImage;
	CameraPreview preview;
	/**
	 * Slots 0 to 4 are bound in onCreate; the picture at list index i is shown in slot i.
	 */
	ImageView[] thumbnails = new ImageView[6];
	int counter = 0;
	/**
	 * Static, so this count of decoded captures and gallery imports is shared by every instance of
	 * this activity in the process.
	 */
	static int imageCount = 0;
	int slotFlags[] = { 0, 0, 0, 0, 0, 0 };
	
	
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagecapturescreen);

		// Screen size in pixels sets the decode targets: camera shots are scaled to the full width
		// and half the height before they are rotated.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		imagePaths = new ArrayList<String>();

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Reloading on close keeps a new ad ready for the next display.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
						loadAd();
				}
		});
		loadAd();
		

		thumbnails[0] = (ImageView) findViewById(R.id.imagevew1);
		thumbnails[1] = (ImageView) findViewById(R.id.imagevew2);
		thumbnails[2] = (ImageView) findViewById(R.id.imagevew3);
		thumbnails[3] = (ImageView) findViewById(R.id.imagevew4);
		thumbnails[4] = (ImageView) findViewById(R.id.imagevew5);

		preview = new CameraPreview(CaptureImage.this);
		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.preview);
		previewFrame.addView(preview);
		previewFrame.setBackgroundResource(R.drawable.background_boothsec);

		captureButton = (Button) findViewById(R.id.buttonClick);
		captureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Re-enables the capture button one second after each tap.
				final Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	captureButton.setEnabled(true);
		            }
		        }, 1000);

		        // The limit counts only pictures already in imagePaths; a shot still under review
		        // is not counted.
		        if(imagePaths.size() < 5)
		        {
				// OK stays disabled until the jpeg callback has saved the new picture.
				okButton.setEnabled(false);
				preview.camera.takePicture(shutterCallback, rawCallback,jpegCallback);
		        }
		        else
		        {
		        	Toast.makeText(getApplicationContext(), "Only 5 images",
							Toast.LENGTH_SHORT).show();
		        }
				 // Switches to the review layout, leaving OK and Retake as the only visible
				 // buttons.
				 galleryButton.setVisibility(View.GONE);
			     captureButton.setVisibility(View.INVISIBLE);
			     exitButton.setVisibility(View.GONE);
			     finishButton.setVisibility(View.GONE);
			     okButton.setVisibility(View.VISIBLE);
			     retakeButton.setVisibility(View.VISIBLE);
			}
		});
		

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				galleryButton.setVisibility(View.VISIBLE);
			     okButton.setVisibility(View.GONE);
			     retakeButton.setVisibility(View.GONE);
			     exitButton.setVisibility(View.VISIBLE);
			     finishButton.setVisibility(View.VISIBLE);
			     captureButton.setVisibility(View.VISIBLE);

				
				// takePicture stops the camera preview, so it is restarted before the next shot.
				preview.camera.startPreview();
				
				// x is both the count before adding and the thumbnail slot for this picture; with
				// two pictures already added, the new one goes to slot 2.
				int x = imagePaths.size();
				System.out.println("The soie of array" + x);
				
				if (x < 5) {
					
					// savedPath and currentBitmap come from the saveBitmap call in the jpeg
					// callback, which enables OK only once that capture is saved. Confirming adds it.
					imagePaths.add(savedPath);
					thumbnails[x].setImageBitmap(currentBitmap);

				}
			}
		});
		
		retakeButton = (Button) findViewById(R.id.retake);
		retakeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				galleryButton.setVisibility(View.VISIBLE);
			     okButton.setVisibility(View.GONE);
			     retakeButton.setVisibility(View.GONE);
			     captureButton.setVisibility(View.VISIBLE);
			     exitButton.setVisibility(View.VISIBLE);
			     finishButton.setVisibility(View.VISIBLE);
			    
				// Nothing is added to imagePaths, so the list and thumbnails stay as they were;
				// the file saveBitmap already wrote stays on disk.
				preview.camera.startPreview();
			}
		});

		okButton.setVisibility(View.GONE);
		retakeButton.setVisibility(View.GONE);
		exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				CaptureImage.this.finish();
			}
		});

		finishButton = (Button) findViewById(R.id.finish);
		finishButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An empty list means no picture has been confirmed or imported yet.
				if (imagePaths.size() <= 0) {
					Toast.makeText(getApplicationContext(), "Capture image",
							Toast.LENGTH_SHORT).show();

				} else {
					Intent displayIntent = new Intent(CaptureImage.this,
							ImageDisplay.class);

					// The whole path list goes to ImageDisplay as a serializable extra under the
					// key imagepath.
					displayIntent.putExtra("imagepath", imagePaths);
					startActivity(displayIntent);
				}

			}
		});

		galleryButton = (Button) findViewById(R.id.gallery);
		galleryButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Same five-picture limit as capture; EXTRA_LOCAL_ONLY, added only on Honeycomb
				// and later, asks the picker for images on the device.
				if (imagePaths.size() < 5) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
					}
					// Request code 0 is the one onActivityResult handles.
					startActivityForResult(intent, 0);

				} else if (imagePaths.size() >= 5) {
					Toast.makeText(getApplicationContext(), "MAX 5 Images",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	/**
	 * Builds a request that marks the given test device and starts loading the interstitial;
	 * onCreate and the ad close listener both call it.
	 */
	private void loadAd() {
		AdRequest adRequest =
				new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.build();
			
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Reads the DATA column of the first row to turn a content URI into a file path; managedQuery
	 * leaves the cursor for the activity to manage, and a missing row throws, which
	 * onActivityResult catches.
	 */
	private String getPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/** Handles data for raw picture */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	/** Handles data for jpeg picture */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// Thumbnail decode: width target screenWidth, height target half the screen, turned 90
			// degrees, so b ends up screenHeight/2 wide and screenWidth tall.
			Bitmap b = decodeScaledJpeg(data, screenWidth, screenHeight / 2, 90);

			if (b != null) {
				imageCount++;
				// Uses the same width target as b, so after the turn its height equals that of b;
				// only that height is read below.
				Bitmap fullBitmap = decodeScaledJpeg(data, screenWidth, screenHeight, 90);
				
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.button_strip, null);
				int frameStripImageWidth = bmp.getWidth();
				int frameStripImageHeight = bmp.getHeight();

				int overlayShiftHeight = frameStripImageHeight;
				int overlayShiftWidth = (int) (b.getWidth() * 0.75);

				// Cuts a band as tall as the button strip drawable off the top and bottom of b;
				// for b 960x1080 and a 100-pixel strip, rows 100 to 979 stay, 880 rows tall.
				currentBitmap = Bitmap.createBitmap(b, 0, overlayShiftHeight, b.getWidth(), fullBitmap.getHeight()- (overlayShiftHeight + overlayShiftHeight));

				String filename = UUID.randomUUID().toString();

				boolean success = saveBitmap(filename, 100, currentBitmap);
				// When the save fails, OK stays disabled, so Retake is the only way out of the
				// review layout.
				okButton.setEnabled(success);

			}
		}
	};

	/*
	 * Creates Bitmap Images by decoding of byte[] data received
	 * from Camera image capture
	 */
	public Bitmap decodeScaledJpeg(byte[] data, int targetWidth,int targetHeight, int rotation) {
		// First pass reads only the JPEG dimensions without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,options);

		int reqWidth = options.outWidth;
		int reqHeight = options.outHeight;
		int sampleSize = 1;

		// Doubles the sample size while half the width still exceeds targetWidth; 3264x2448 with
		// targetWidth 1080 stops after one step at 1632x1224, sampleSize 2.
		while ((reqWidth / 2) > targetWidth) {
			reqWidth /= 2;
			reqHeight /= 2;
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = sampleSize;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap stretchedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);

		// Stretches the sampled image to about targetWidth by targetHeight, ignoring aspect ratio,
		// then rotates it; with sx 1080/1632 and sy 960/1224, a 90-degree turn leaves it 960 wide
		// and 1080 tall.
		Matrix m = new Matrix();
		float sx = (float) targetWidth / reqWidth;
		float sy = (float) targetHeight / reqHeight;
		m.postScale(sx, sy);
		m.postRotate(rotation);
		stretchedBitmap = Bitmap.createBitmap(stretchedBitmap, 0, 0,stretchedBitmap.getWidth(), stretchedBitmap.getHeight(), m,true);

		return stretchedBitmap;
	}

	/* Saving the Bitmap */
	public boolean saveBitmap(String filename, int quality, Bitmap b) {

		// Files go to InstaPhotoboothTemp on external storage; callers here pass a random UUID as
		// the name, so saves do not overwrite each other.
		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/InstaPhotoboothTemp/");

		myDir.mkdirs();

		FileOutputStream outputStream = null;
		File file = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 5;

			// savedPath names the new file even if the write then fails, so callers check the
			// return value before using it.
			savedPath = myDir + "/" + filename + ".jpg";

			file = new File(myDir, filename + ".jpg");

			outputStream = new FileOutputStream(file);

			BufferedOutputStream bos = new BufferedOutputStream(outputStream);

			b.compress(Bitmap.CompressFormat.JPEG, quality, bos);

			bos.flush();

			bos.close();

			// Registers the new file with the media scanner so gallery apps can list it; the
			// completion callback does nothing.
			MediaScannerConnection.scanFile(CaptureImage.this,
					new String[] { file.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});

		} catch (FileNotFoundException e1) {
			return false;
		} catch (IOException e2) {
			return false;
		} finally {
			// Closes the file when compress or flush threw before bos.close().
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e3) {
				}
			}
		}
		// Reached only when the file was written; a caught write failure returns false above.
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case 0:
			// A cancelled pick or one with no data changes nothing.
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				try {

					imageCount++;
					Uri selectedImageUri = imageReturnedIntent.getData();
					imagePath = getPathFromUri(selectedImageUri);
					// Scaled to the camera thumbnail size, screenHeight/2 wide and screenWidth
					// tall, without the strip crop; an unreadable file makes decodeFile return
					// null and ends in the toast below.
					Bitmap b = scaleBitmap(BitmapFactory.decodeFile(imagePath), screenHeight / 2, screenWidth);
					int width = b.getWidth();
					int height = b.getHeight();
					currentBitmap = Bitmap.createBitmap(b, 0, 0, width, height);
					String filename = UUID.randomUUID().toString();

					boolean success = saveBitmap(filename, 100, currentBitmap);
					if (!success) {
						throw new IOException("Image not saved");
					}
					// Unlike camera shots, picked images are added at once, with no OK step.
					imagePaths.add(savedPath);
					int i = imagePaths.size() - 1;
					System.out.println("The size of array" + i);

					if (i < 5) {
						thumbnails[i].setImageBitmap(currentBitmap);

					}

				} catch (Exception e) {
					// Any failure in lookup, decoding, scaling or saving ends here before the add,
					// so the list is unchanged.
					Toast.makeText(getApplicationContext(),"Image Not supported", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	/**
	 * Stretches to newWidth by newHeight with separate x and y factors, so aspect ratio is not
	 * kept; 2000x1500 to 960x1080 scales by 0.48 and 0.72.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		// get the original width and height of bitmap
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map

		float scaleY = (float) newHeight / height;
		float scaleX = (float) newWidth / width;
		matrix.postScale(scaleX, scaleY);

		// create the new Bitmap
		return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
	}
	

	/**
	 * Drags dragImage sideways: on each move its left margin becomes the raw screen x minus 50, so
	 * a touch at 300 puts its left edge at 250; returning true consumes every event so moves keep
	 * arriving.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragImage.getLayoutParams();

			int xCoordinate = (int) event.getRawX() - 50;

			layoutParams.leftMargin = xCoordinate;

			dragImage.setLayoutParams(layoutParams);
			break;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		

	}

	@Override
	public void onBackPressed() {
		
		if (interstitialAd.isLoaded()) {
        }
		
		// The default back handling finishes this activity, as the Exit button does.
		super.onBackPressed();
	}

}
