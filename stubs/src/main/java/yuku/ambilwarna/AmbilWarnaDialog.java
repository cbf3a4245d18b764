// Replacement for the AmbilWarna colour picker dialog: a hue bar that starts at the given colour;
// OK hands the picked colour on, Cancel tells the listener so.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;

	public AmbilWarnaDialog(Context context, int initialColor, final OnAmbilWarnaListener listener) {
		final float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
		final SeekBar hueBar = new SeekBar(context);
		hueBar.setMax(360);
		hueBar.setProgress((int) hsv[0]);
		dialog = new AlertDialog.Builder(context)
				.setView(hueBar)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Only hue changes here; the real picker also sets saturation and value.
						hsv[0] = hueBar.getProgress();
						listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}
}
