/*
 * Lets the user build a colour from three seek bars for hue, saturation and value, starting from
 * the colour passed in. Each bar change recomputes the colour from all three bars and repaints the
 * preview. Pressing OK reads the bars once more and passes that colour with the caller's view to
 * the listener. The bars are the only colour state kept.
 */
package org.dravotro.lightsword.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks a colour by hue, saturation and value, opening at the given colour. Confirming hands the
 * picked colour and the given view to the listener; cancelling changes nothing.
 */
public class ColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnClickListener {
		public void onClick(View view, int color);
	}

	private View preview;
	private SeekBar hue, saturation, value;

	public ColorDialog(Context context, final View view, int color,
			final OnClickListener listener) {
		super(context);
		setTitle(R.string.color_dialog_title);

		View content = getLayoutInflater().inflate(R.layout.color_picker, null);
		preview = content.findViewById(R.id.preview);
		hue = (SeekBar) content.findViewById(R.id.hue);
		saturation = (SeekBar) content.findViewById(R.id.saturation);
		value = (SeekBar) content.findViewById(R.id.value);

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Hue is kept in whole degrees, so a hue of 200.4 starts the bar at 200.
		hue.setProgress(Math.round(hsv[0]));
		// Saturation and value are held as whole percents, so 0.374 becomes 37 and reads back as
		// 0.37; OK can hand over a colour slightly off the one passed in.
		saturation.setProgress(Math.round(hsv[1] * 100));
		value.setProgress(Math.round(hsv[2] * 100));
		// Listeners are attached only below, so the setProgress calls above never reach
		// onProgressChanged and the preview must be painted here.
		preview.setBackgroundColor(getColor());

		hue.setOnSeekBarChangeListener(this);
		saturation.setOnSeekBarChangeListener(this);
		value.setOnSeekBarChangeListener(this);
		setView(content);

		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(view, getColor());
					}
				});
		// With a null listener the button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		return Color.HSVToColor(new float[] { hue.getProgress(),
				saturation.getProgress() / 100f, value.getProgress() / 100f });
	}

	/**
	 * Runs for changes made in code as well as by the user, so setProgress from outside also
	 * repaints the preview.
	 */
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}

}
