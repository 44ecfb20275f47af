/*
 * Applies ThresholdFilter to the picture using lower and upper thresholds set on two knobs.
 * onProgressChanged stores each knob's raw progress in its field and labels it, with no scaling;
 * onStopTrackingTouch builds a new filter from both stored values and hands it to filterPicture as
 * a PixelFilter.
 */
package anuj.PhotoBook;

import android.os.Bundle;
import android.widget.TextView;

import com.jabistudio.androidjhlabs.filter.ThresholdFilter;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

/**
 * Turns the picture into black and white with two knobs for the lower and upper thresholds, 0 to
 * 255 each. The filter runs only when a knob is released.
 */
public class ThresholdFilterActivity extends SuperFilterActivity implements OnSeekArcChangeListener {

	private static final String TITLE = "Threshold";
	private static final int MAX_VALUE = 255;

	/**
	 * Both start at 0, so releasing one knob before the other has moved passes 0 for the untouched
	 * threshold.
	 */
	private int mLowerValue = 0;
	private int mUpperValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadPicture();
		super.onCreate(savedInstanceState);
		setTitle(TITLE);
		addKnobs(R.layout.slider_knobs_threshold, MAX_VALUE, this, R.id.seekArcLower, R.id.seekArcUpper);
	}

	@Override
	public void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.seekArcLower) {
			mLowerValue = progress;
			((TextView) findViewById(R.id.seekArcProgressLower)).setText("L:" + progress);
		} else {
			mUpperValue = progress;
			((TextView) findViewById(R.id.seekArcProgressUpper)).setText("U:" + progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekBar) {
		final ThresholdFilter filter = new ThresholdFilter();
		filter.setLowerThreshold(mLowerValue);
		filter.setUpperThreshold(mUpperValue);
		filterPicture(new PixelFilter() {
			@Override
			public int[] filter(int[] pixels, int w, int h) {
				return filter.filter(pixels, w, h);
			}
		});
	}
}
