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
import com.jabistudio.androidjhlabs.filter.HSBAdjustFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

/**
 * Shifts hue, saturation and brightness with three knobs. Each knob's 0 to 100 position becomes a
 * 0.0 to 1.0 factor, and the filter runs only when a knob is released.
 */
public class HSBAdjustFilterActivity extends SuperFilterActivity implements OnSeekArcChangeListener {

	private static final String TITLE = "HSBAdjust";
	private static final String HUE_STRING = "H:";
	private static final String SATURATION_STRING = "S:";
	private static final String BRIGHTNESS_STRING = "B:";
	private static final int MAX_VALUE = 100;

	private SeekArc mHueSeekBar;
	private SeekArc mSaturationSeekBar;
	private SeekArc mBrightnessSeekBar;
	private TextView mHueTextView;
	private TextView mSaturationTextView;
	private TextView mBrightnessTextView;
	private int mHueValue = 0;
	private int mSaturationValue = 0;
	private int mBrightnessValue = 0;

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
		View knobsView = getLayoutInflater().inflate(R.layout.slider_knobs_hsb, null);
		mHueSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcHue);
		mSaturationSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcSaturation);
		mBrightnessSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcBrightness);
		for (SeekArc knob : new SeekArc[] { mHueSeekBar, mSaturationSeekBar, mBrightnessSeekBar }) {
			knob.setSweepAngle(300);
			knob.setStartAngle(30);
			knob.setRotation(180);
			knob.setMax(MAX_VALUE);
			knob.setPadding(30, 30, 30, 0);
			knob.setOnSeekArcChangeListener(this);
		}
		mHueTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressHue);
		mSaturationTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressSaturation);
		mBrightnessTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressBrightness);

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
		if (seekBar == mHueSeekBar) {
			mHueValue = progress;
			mHueTextView.setText(HUE_STRING + getValue(mHueValue));
		} else if (seekBar == mSaturationSeekBar) {
			mSaturationValue = progress;
			mSaturationTextView.setText(SATURATION_STRING + getValue(mSaturationValue));
		} else if (seekBar == mBrightnessSeekBar) {
			mBrightnessValue = progress;
			mBrightnessTextView.setText(BRIGHTNESS_STRING + getValue(mBrightnessValue));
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
				HSBAdjustFilter filter = new HSBAdjustFilter();
				filter.setHFactor(getValue(mHueValue));
				filter.setSFactor(getValue(mSaturationValue));
				filter.setBFactor(getValue(mBrightnessValue));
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

	/**
	 * Maps knob progress to a factor: 0 gives 0.0, 50 gives 0.5, and 100 gives 1.0.
	 */
	private float getValue(int value) {
		return value / (float) MAX_VALUE;
	}
}
