/*
 * Lets the user set hue, saturation and brightness factors on three knobs and runs HSBAdjustFilter
 * over the picture's pixels with them. onProgressChanged records each knob's position in its own
 * field and shows it as a factor label; onStopTrackingTouch reads all three fields, so releasing
 * any one knob applies the current values of all three.
 */
package anuj.PhotoBook;

import android.os.Bundle;
import android.widget.TextView;

import com.jabistudio.androidjhlabs.filter.HSBAdjustFilter;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

/**
 * Shifts hue, saturation and brightness with three knobs. Each knob's 0 to 100 position becomes a
 * 0.0 to 1.0 factor, and the filter runs only when a knob is released.
 */
public class HSBAdjustFilterActivity extends SuperFilterActivity implements OnSeekArcChangeListener {

	private static final String TITLE = "HSBAdjust";
	private static final int MAX_VALUE = 100;

	/**
	 * Last progress each knob reported, 0 until it first reports; the filter is built from these
	 * fields, not by reading the knobs.
	 */
	private int mHueValue = 0;
	private int mSaturationValue = 0;
	private int mBrightnessValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadPicture();
		super.onCreate(savedInstanceState);
		setTitle(TITLE);
		addKnobs(R.layout.slider_knobs_hsb, MAX_VALUE, this, R.id.seekArcHue, R.id.seekArcSaturation, R.id.seekArcBrightness);
	}

	@Override
	public void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.seekArcHue) {
			mHueValue = progress;
			((TextView) findViewById(R.id.seekArcProgressHue)).setText("H:" + getValue(progress));
		} else if (seekBar.getId() == R.id.seekArcSaturation) {
			mSaturationValue = progress;
			((TextView) findViewById(R.id.seekArcProgressSaturation)).setText("S:" + getValue(progress));
		} else {
			mBrightnessValue = progress;
			((TextView) findViewById(R.id.seekArcProgressBrightness)).setText("B:" + getValue(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekBar) {
		// A new filter is built on every release from all three stored values, e.g. knobs at 25,
		// 50 and 100 give factors 0.25, 0.5 and 1.0.
		final HSBAdjustFilter filter = new HSBAdjustFilter();
		filter.setHFactor(getValue(mHueValue));
		filter.setSFactor(getValue(mSaturationValue));
		filter.setBFactor(getValue(mBrightnessValue));
		// The pixel work is passed on as a PixelFilter that wraps the HSB filter's int-array
		// filter call.
		filterPicture(new PixelFilter() {
			@Override
			public int[] filter(int[] pixels, int w, int h) {
				return filter.filter(pixels, w, h);
			}
		});
	}

	/**
	 * Maps knob progress to a factor: 0 gives 0.0, 50 gives 0.5, and 100 gives 1.0.
	 */
	private float getValue(int value) {
		// Without the float cast this would be integer division and give 0 for every progress
		// below 100.
		return value / (float) MAX_VALUE;
	}
}
