package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.ThresholdFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

/**
 * Turns the picture into black and white with two knobs for the lower and upper thresholds, 0 to
 * 255 each. The filter runs only when a knob is released.
 */
public class ThresholdFilterActivity extends SuperFilterActivity implements OnSeekArcChangeListener {

	private static final String TITLE = "Threshold";
	private static final String LOWER_STRING = "L:";
	private static final String UPPER_STRING = "U:";
	private static final int MAX_VALUE = 255;

	private SeekArc mLowerSeekBar;
	private SeekArc mUpperSeekBar;
	private TextView mLowerTextView;
	private TextView mUpperTextView;
	private int mLowerValue = 0;
	private int mUpperValue = 0;

	private Button mHappy;
	private int[] mColors;
	private ProgressDialog mProgressDialog;
	int width, height;
	private BitmapDrawable currentDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		imagePath = getIntent().getExtras().getString("ImageFilePath");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		current = decodeSampledBitmapFromResource(imagePath, displaymetrics.widthPixels, displaymetrics.heightPixels);
		currentDrawable = new BitmapDrawable(getResources(), current);
		super.onCreate(savedInstanceState);
		setTitle(TITLE);
		filterSeekBarSetup(mMainLayout);
	}

	@SuppressLint("NewApi")
	private void filterSeekBarSetup(LinearLayout mainLayout) {
		View knobsView = getLayoutInflater().inflate(R.layout.slider_knobs_threshold, null);
		mLowerSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcLower);
		mUpperSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcUpper);
		for (SeekArc knob : new SeekArc[] { mLowerSeekBar, mUpperSeekBar }) {
			knob.setSweepAngle(300);
			knob.setStartAngle(30);
			knob.setRotation(180);
			knob.setMax(MAX_VALUE);
			knob.setPadding(30, 30, 30, 0);
			knob.setOnSeekArcChangeListener(this);
		}
		mLowerTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressLower);
		mUpperTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressUpper);

		mHappy = new Button(this);
		mHappy.setText("Happy With Changes");
		mHappy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.addView(knobsView);
		mainLayout.addView(bottomLayout);
		mainLayout.addView(mHappy);
		AdView adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.loadAd(new AdRequest.Builder().build());
		mainLayout.addView(adView);
	}

	@Override
	public void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {
		if (seekBar == mLowerSeekBar) {
			mLowerValue = progress;
			mLowerTextView.setText(LOWER_STRING + mLowerValue);
		} else if (seekBar == mUpperSeekBar) {
			mUpperValue = progress;
			mUpperTextView.setText(UPPER_STRING + mUpperValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekBar) {
		width = mModifyImageView.getDrawable().getIntrinsicWidth();
		height = mModifyImageView.getDrawable().getIntrinsicHeight();
		// Each release filters the picture as first loaded, so changes do not stack.
		mColors = AndroidUtils.drawableToIntArray(currentDrawable);
		mProgressDialog = ProgressDialog.show(this, "", "Applying Changes. Please Wait......");
		Thread thread = new Thread() {

			@Override
			public void run() {
				ThresholdFilter filter = new ThresholdFilter();
				filter.setLowerThreshold(mLowerValue);
				filter.setUpperThreshold(mUpperValue);
				mColors = filter.filter(mColors, width, height);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setModifyView(mColors, width, height);
						mProgressDialog.dismiss();
						mColors = null;
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

}
