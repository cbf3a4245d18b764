/*
 * Shows the photos whose file paths arrive in the "imagepath" intent extra in a grid, one bitmap
 * per path index. Tapping a cell opens ImageRemake on that file with request code 5, and a result
 * code of 9 puts the edited image into that cell. The color button repaints the grid and its
 * enclosing layout. Save and Share both call captureGrid first to render the whole grid into the
 * static screenshotBitmap, then write it as a JPEG under PhotoBooth on external storage, and Share
 * then opens Photoshare on that file. An interstitial ad is reloaded each time it is closed and
 * shown after sharing, and onDestroy recycles the static bitmaps.
 */
package com.evnonex.photobooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ImageDisplay extends Activity {

	Button colorPickButton;
	/**
	 * Paths from the launching intent; their count drives getCount and the captured height, and
	 * each index matches the same index in bitmaps.
	 */
	ArrayList<String> imagePaths;
	LinearLayout screenshotLayout;
	int backgroundColor = Color.WHITE;
	GridView gridView;
	/**
	 * Filled from imagePaths in onCreate; onActivityResult replaces the slot at selectedIndex, and
	 * every ImageAdapter constructor reassigns this field.
	 */
	Bitmap[] bitmaps;
	Button shareButton;
	Button saveButton;
	/**
	 * Position of the last tapped cell; it is read when the editor returns, so it must still name
	 * the same cell at that point.
	 */
	int selectedIndex;
	Typeface typeface;
	static int textColor = Color.RED;
	static int textSize = 30;
	int displayWidth;
	int displayHeight;
	public static Bitmap cachedBitmapOne;
	public static Bitmap cachedBitmapTwo;
	public static Bitmap cachedBitmapThree;
	public static Bitmap cachedBitmapFour;
	public static Bitmap cachedBitmapFive;
	public static Bitmap cachedBitmapSix;
	/**
	 * Static so it outlives this instance; written by captureGrid, read by save and share, and
	 * recycled in onDestroy.
	 */
	public static Bitmap screenshotBitmap;
	public static Bitmap cachedBitmapEight;
	public static Bitmap cachedBitmapNine;
	public static Bitmap cachedBitmapTen;
	String savedImagePath;
	String saveName;
	File savedFile;
	AdRequest adRequest;
	int gridHeight;
	private InterstitialAd interstitialAd;

	// Reads the edited image and removes its temporary file
	private Bitmap loadBitmapFromIntent(Intent data, int resultCode,
			int requestCode) {
		int version = Build.VERSION.SDK_INT;
		Bitmap bm = null;
		try {
			// A null intent throws here and is swallowed by the outer catch, so the method returns
			// null and the caller keeps the old image.
			Uri selectedImageUri = data.getData();
			if (selectedImageUri == null) {
				return null;
			}
			bm = MediaStore.Images.Media.getBitmap(getContentResolver(),
					selectedImageUri);
			// Cleanup errors are caught separately so a bitmap that has already loaded is still
			// returned.
			try {
				File tempFile = new File(selectedImageUri.getPath());
				if (tempFile.exists()) {
					tempFile.delete();
				}
				// Above API 18 the path is scanned and its MediaStore entry deleted once the scan
				// completes; on 18 and below a MEDIA_MOUNTED broadcast is sent first and the same
				// scan-and-delete follows.
				if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					scanFileAndDelete(selectedImageUri.getPath(), true);
				}
				if (version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(selectedImageUri
							.getPath()));
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
				} else {
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
					scanFileAndDelete(selectedImageUri.getPath(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

		}
		return bm;

	}

	/**
	 * Passes the display width as "picresolution"; request code 5 is the value onActivityResult
	 * checks for.
	 */
	private void openImageRemaker(Uri selimageUri) {
		String[] toolTitleList = { "CROP", "EFFECTS", "VINTAGE", "OVERLAY",
				"FRAMES", "BORDER", "RESET" };

		Intent i = new Intent(ImageDisplay.this, ImageRemake.class);
		i.setData(selimageUri);
		
		i.putExtra("picresolution", displayWidth);
		i.putExtra("tool_title", toolTitleList);
		startActivityForResult(i, 5);
	}

	private void sharePhoto(String appfoldername, Bitmap sharedbmp) {

		// Writes a new UUID-named JPEG at quality 100; the path comes back even when writing
		// failed, so existence is checked before building the URI.
		String filePath = saveJpegToFolder(appfoldername, 100, sharedbmp);
		
		File imageFile = new File(filePath);
		Uri uri = null;
		if (imageFile.exists()) {
			uri = Uri.fromFile(imageFile);

		}
		Intent photoShareIntent = new Intent(ImageDisplay.this,
				Photoshare.class);
		// If the file is missing, uri stays null and Photoshare is started without data.
		photoShareIntent.setData(uri);
		startActivity(photoShareIntent);

		// An ad that has not loaded yet is skipped; the listener set in onCreate loads the next
		// one after a shown ad closes.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		System.gc();
	}

	// .................Scan the media file//

	private void scanFileAndDelete(final String filePath,
			final boolean deleteAfterScan) {
		// Scanning is asynchronous, so the delete runs in the callback after this method has
		// returned; a null uri means nothing is deleted.
		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { filePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							if (deleteAfterScan) {
								if (uri != null) {
									getApplicationContext()
											.getContentResolver().delete(uri,
													null, null);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String saveJpegToFolder(String folderName, int qualityOfBmp,
			Bitmap bmp) {

		String filePath = null;
		// Example: folder "PhotoBooth" gives <external storage>/PhotoBooth/<uuid>.jpg.
		String sdCard = Environment.getExternalStorageDirectory() + File.separator;
		String dir = sdCard + folderName + File.separator;
		new File(dir).mkdirs();

		FileOutputStream fileOutputStream = null;

		try {
			@SuppressWarnings("unused")
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;
			// filePath is set before the stream opens, so callers get a path even if a later step
			// throws.
			filePath = dir + UUID.randomUUID().toString() + ".jpg";
			File f = new File(filePath);

			// An existing file is deleted and recreated, so the write always starts from an empty
			// file.
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				f.delete();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			fileOutputStream = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

			try {
				// A null bitmap throws here and is swallowed, leaving an empty file that is still
				// scanned and whose path is still returned.
				bmp.compress(Bitmap.CompressFormat.JPEG, qualityOfBmp, bos);
				bos.flush();

			} catch (NullPointerException e) {

			}
			bos.close();

			// Tell the media scanner about the new file so that it is
			// immediately available to the user.

			MediaScannerConnection.scanFile(this, new String[] { f.toString() },
					null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		} finally {
			// Closes the file when compress or flush threw before bos.close().
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}

	/**
	 * Called from onCreate and from onAdClosed, so a fresh interstitial is requested after each
	 * one is shown.
	 */
	private void loadAd() {

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		interstitialAd.loadAd(adRequest);
	}

	@SuppressLint("NewApi")
	public void captureGrid() {
		// First cell height times the image count plus a quarter of a cell; for 300 px cells and 4
		// images that is 1200 + 75 = 1275. It needs a laid-out first child, or getChildAt(0)
		// returns null.
		gridHeight = (((gridView.getChildAt(0).getHeight() * (imagePaths
				.size())) + (gridView.getChildAt(0).getHeight()) / 4));
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.CENTER);

		gridView.setDrawingCacheEnabled(true);
		int height = gridView.getLayoutParams().height;
		gridView.buildDrawingCache(true);
		screenshotBitmap = Bitmap.createBitmap(gridView.getWidth(), gridHeight,
				Bitmap.Config.ARGB_8888);
		// The grid is laid out to the full computed height so rows beyond the visible area are
		// drawn into the canvas too.
		gridView.layout(0, 0, gridView.getWidth(), gridHeight);
		Canvas canvas = new Canvas(screenshotBitmap);
		gridView.draw(canvas);
		// A fresh adapter rebuilds the grid's cells after the forced layout.
		gridView.setAdapter(new ImageAdapter(this, bitmaps));
		
	}

	/**
	 * Writes PhotoBooth/<filename>.jpg and overwrites any file with that name; it returns true
	 * whether or not the write worked, and the toast appears only when no exception was thrown.
	 */
	public boolean saveBitmap(String filename, int qualityOfBmp,
			Bitmap capturedGrid) {

		String appfilefolder = "/PhotoBooth/";
		File sdCard = Environment.getExternalStorageDirectory();
		String dir = sdCard.toString() + appfilefolder;
		new File(dir).mkdirs();
		FileOutputStream fileOutputStream = null;
		try {
			@SuppressWarnings("unused")
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;
			// Kept in fields so the last saved path and file stay available after the call.
			savedImagePath = dir + filename + ".jpg";
			savedFile = new File(savedImagePath);
			fileOutputStream = new FileOutputStream(savedFile);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			capturedGrid.compress(Bitmap.CompressFormat.JPEG, qualityOfBmp, bos);

			bos.flush();
			bos.close();

			MediaScannerConnection.scanFile(this, new String[] { savedFile.toString() },
					null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
			Toast.makeText(getApplicationContext(), "save success",
					Toast.LENGTH_SHORT).show();

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		} finally {
			// Closes the file when compress or flush threw before bos.close().
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;

	}

	/**
	 * The dialog opens on green; OK paints both the grid and the layout, so the next capture
	 * includes the new background, while Cancel changes nothing.
	 */
	public void openColorPicker() {
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, Color.GREEN,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						backgroundColor = color;
						gridView.setBackgroundColor(backgroundColor);
						screenshotLayout.setBackgroundColor(color);

					}
				});
		colorDialog.show();

	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;

		public ImageAdapter(Context localContext, Bitmap[] gridBitmaps) {

			// Writes the outer activity's bitmaps field, so each new adapter becomes the
			// activity's array.
			bitmaps = gridBitmaps;
			context = localContext;
		}

		@Override
		public int getCount() {

			// The count comes from imagePaths, so bitmaps needs a slot for every path index.
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView picturesView;
			if (convertView == null) {

				picturesView = new ImageView(context);

				// Cells are the full display width by half the width plus 30; a 1080 px wide
				// display gives 1080 by 570.
				picturesView.setLayoutParams(new AbsListView.LayoutParams(
						displayWidth, (displayWidth / 2) + 30));

				picturesView.setScaleType(ImageView.ScaleType.FIT_XY);

				try {
					// If the first slot is null, the exception is caught, a toast is shown, and
					// the cell is still returned.
					picturesView.setMinimumHeight(bitmaps[0].getHeight());

					picturesView.setMinimumWidth(bitmaps[0].getWidth());

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Problem With Captured Image pleae ty again",
							Toast.LENGTH_SHORT).show();
				}

				picturesView.setPadding(15, 4, 15, 10);

			} else {

				// A recycled cell keeps its size and padding; only its bitmap is replaced below.
				picturesView = (ImageView) convertView;
			}

			Bitmap pictureBitmap = bitmaps[position];

			picturesView.setImageBitmap(pictureBitmap);

			return picturesView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedisplayscreen);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				loadAd();
			}
		});

		loadAd();
		imagePaths = getIntent().getStringArrayListExtra("imagepath");

		bitmaps = new Bitmap[5];

		int i;

		for (i = 0; i < imagePaths.size(); i++) {

			// decodeFile returns null for a file it cannot read, which leaves an empty cell.
			bitmaps[i] = BitmapFactory.decodeFile(imagePaths.get(i));

		}
		Toast.makeText(getApplicationContext(), "Touch the image for effects",
				Toast.LENGTH_SHORT).show();

		Display display = getWindowManager().getDefaultDisplay();
		displayHeight = display.getHeight();
		// Width in pixels; it sizes the cells and is sent to the editor as its resolution.
		displayWidth = display.getWidth();

		AdView adView = (AdView) this.findViewById(R.id.adView);

		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		screenshotLayout = (LinearLayout) findViewById(R.id.screenshotlayout);

		colorPickButton = (Button) findViewById(R.id.colorpickbutton);
		colorPickButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openColorPicker();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(ImageDisplay.this, bitmaps));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The index is stored before launching so the result lands in this cell; if the
				// file is missing, nothing is launched.
				selectedIndex = position;
				File selimageFile = new File(imagePaths.get(selectedIndex));
				Uri selimageUri;
				if (selimageFile.exists()) {
					selimageUri = Uri.fromFile(selimageFile);
					openImageRemaker(selimageUri);
				}

			}
		});

		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// captureGrid must run first so screenshotBitmap holds the current grid.
				captureGrid();
				sharePhoto("PhotoBooth", screenshotBitmap);

			}
		});

		saveButton = (Button) findViewById(R.id.savebutton);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				captureGrid();
				// A new UUID per save, so saves never overwrite one another.
				saveName = UUID.randomUUID().toString();
				saveBitmap(saveName, 100, screenshotBitmap);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 5 with result code 9 is handled; any other result, including a cancel,
		// leaves the grid unchanged.
		if (requestCode == 5 && resultCode == 9) {
			Bitmap bmp = loadBitmapFromIntent(data, resultCode, requestCode);

			// A null result from loadBitmapFromIntent keeps the selected image as it was.
			if (bmp != null) {
				bitmaps[selectedIndex] = bmp;
			}

			// A new adapter makes the grid read the updated array.
			gridView.setAdapter(new ImageAdapter(this, bitmaps));

		}

	}

	@Override
	public void onDestroy() {
		// Each static bitmap is recycled only if it is set and not already recycled, then nulled
		// so later checks skip it.
		if ((screenshotBitmap != null) && (!screenshotBitmap.isRecycled())) {
			screenshotBitmap.recycle();
			screenshotBitmap = null;
			System.gc(); // Request that this be done now.
		}
		if (cachedBitmapTen != null && !cachedBitmapTen.isRecycled()) {
			cachedBitmapTen.recycle();
			cachedBitmapTen = null;
			System.gc();
		}
		if (cachedBitmapNine != null && !cachedBitmapNine.isRecycled()) {
			cachedBitmapNine.recycle();
			cachedBitmapNine = null;
			System.gc();
		}
		if (cachedBitmapSix != null && !cachedBitmapSix.isRecycled()) {
			cachedBitmapSix.recycle();
			cachedBitmapSix = null;
			System.gc();
		}
		if ((cachedBitmapOne != null) && (!cachedBitmapOne.isRecycled())) {
			cachedBitmapOne.recycle();
			cachedBitmapOne = null;
			System.gc(); // Request that this be done now.
		}
		if ((cachedBitmapTwo != null) && (!cachedBitmapTwo.isRecycled())) {
			cachedBitmapTwo.recycle();
			cachedBitmapTwo = null;
			System.gc(); // Request that this be done now.
		}
		if ((cachedBitmapThree != null) && (!cachedBitmapThree.isRecycled())) {
			cachedBitmapThree.recycle();
			cachedBitmapThree = null;
			System.gc(); // Request that this be done now.
		}
		if ((cachedBitmapFour != null) && (!cachedBitmapFour.isRecycled())) {
			cachedBitmapFour.recycle();
			cachedBitmapFour = null;
			System.gc(); // Request that this be done now.
		}
		if ((cachedBitmapFive != null) && (!cachedBitmapFive.isRecycled())) {
			cachedBitmapFive.recycle();
			cachedBitmapFive = null;
			System.gc(); // Request that this be done now.
		}
		if ((cachedBitmapEight != null) && (!cachedBitmapEight.isRecycled())) {
			cachedBitmapEight.recycle();
			cachedBitmapEight = null;
			System.gc(); // Request that this be done now.
		}

		super.onDestroy();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press ends the activity before the default key handling runs.
		finish();
		return super.onKeyDown(keyCode, event);

	}

}
