// Replacement for the image editor activity: it turns the picture at the intent's data URI to grey
// at the width "picresolution", writes it to a temporary JPEG and returns that file's URI with
// result code 9.
package com.evnonex.imageremaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageRemake extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String[] toolTitles = intent.getStringArrayExtra("tool_title");
		if (toolTitles != null) {
			setTitle(TextUtils.join(" ", toolTitles));
		}
		try {
			Bitmap picture;
			InputStream in = getContentResolver().openInputStream(intent.getData());
			try {
				picture = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			int width = intent.getIntExtra("picresolution", picture.getWidth());
			int height = Math.max(1, picture.getHeight() * width / picture.getWidth());
			Bitmap edited = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			ColorMatrix grey = new ColorMatrix();
			grey.setSaturation(0);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setColorFilter(new ColorMatrixColorFilter(grey));
			new Canvas(edited).drawBitmap(Bitmap.createScaledBitmap(picture, width, height, true), 0, 0, paint);
			File file = File.createTempFile("remake", ".jpg", getCacheDir());
			OutputStream out = new FileOutputStream(file);
			try {
				edited.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
			setResult(9, new Intent().setData(Uri.fromFile(file)));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
