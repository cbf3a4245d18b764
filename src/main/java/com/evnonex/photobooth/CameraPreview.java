package com.evnonex.photobooth;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the rear camera's preview. The camera is opened as soon as the view is made, so that
 * CaptureImage can take pictures through {@link #camera}; the preview runs while the surface
 * exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;

	public CameraPreview(Context context) {
		super(context);
		// The camera is opened here, before any surface exists, so the field is usable as soon as
		// the view is built.
		camera = Camera.open();
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed leaves the field null, so a surface made again reopens the camera here.
		if (camera == null) {
			camera = Camera.open();
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera must not be used after release; the null tells the next surfaceCreated to
		// reopen it.
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
