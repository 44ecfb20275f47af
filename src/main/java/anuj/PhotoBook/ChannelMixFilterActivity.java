/*
 * Lets the user set red, green and blue channel-mix amounts on three rotary SeekArc knobs and
 * applies a ChannelMixFilter to the picture named by the "ImageFilePath" extra. onCreate decodes
 * that picture once at screen size and keeps it as currentDrawable. Turning a knob only records
 * its amount and updates its label. Releasing a knob filters a fresh pixel copy of currentDrawable
 * on a background thread, then hands the pixels to setModifyView on the UI thread. The "Happy With
 * Changes" button ends the activity with RESULT_OK.
 */
package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.ChannelMixFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

public class ChannelMixFilterActivity extends SuperFilterActivity implements OnSeekArcChangeListener {
	private static final String TITLE = "ChannelMix";
	final String storeFilePath = Environment.getExternalStorageDirectory()+ "/temp.jpg";
	private static final String INTOR_STRING = "RED Chanel:";
	private static final String INTOG_STRING = "GREEN Chanel:";
	private static final String INTOB_STRING = "BLUE Chanel:";
	/**
	 * Upper bound of each knob, so every amount passed to the filter lies in 0 to 255.
	 */
	private static final int MAX_VALUE = 255;

	private SeekArc mIntoRSeekBar;
	private TextView mIntoRTextView;
	private int mIntoRValue = 0;
	/**
	 * Placeholder id that filterSeekBarSetup replaces with the red knob's real view id;
	 * onProgressChanged compares against it to tell the knobs apart.
	 */
	private static int INTOR_SEEKBAR_RESID = 21863;
	private SeekArc mIntoGSeekBar;
	private TextView mIntoGTextView;
	private int mIntoGValue = 0;
	private static int INTOG_SEEKBAR_RESID = 21864;
	private SeekArc mIntoBSeekBar;
	private TextView mIntoBTextView;
	private int mIntoBValue = 0;
	private static int INTOB_SEEKBAR_RESID = 21865;

	private Button mHappy;

	/**
	 * Pixel array shared by the UI thread and the filter thread. It is filled from
	 * currentDrawable, replaced by the filtered result, then set to null once that result is
	 * shown.
	 */
	private int[] mColors;
	private ProgressDialog mProgressDialog;
	int width, height;


	/**
	 * Unfiltered decoded picture. Each filter run starts from it, so releasing a knob applies all
	 * three current amounts to the original rather than stacking on the previous result.
	 */
	private BitmapDrawable currentDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		imagePath = extras.getString("ImageFilePath");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		// Decodes the image sampled against the screen's pixel size before super.onCreate runs.
		// mMainLayout is read only after super.onCreate returns.
		current = decodeSampledBitmapFromPath(imagePath, width, height);
		currentDrawable = new BitmapDrawable(getResources(), current);
		super.onCreate(savedInstanceState);
		setTitle(TITLE);
		filterSeekBarSetup(mMainLayout);

	}

	/**
	 * Method to Place the seek bars and the knobs and Adds and Button on the Main Layout
	 */
	@SuppressLint("NewApi")
	private void filterSeekBarSetup(LinearLayout mainLayout) {
		//inflate the slider knobs layout
		LayoutInflater inflater = getLayoutInflater();
		View knobsView = inflater.inflate(R.layout.slider_knobs_colors, null);
		//Find the SeekArcs from the Inflated Layout
		mIntoRSeekBar = (SeekArc)knobsView.findViewById(R.id.seekArcRed);
		// Each knob draws a 300-degree arc starting 30 degrees in, turned half a revolution, with
		// progress from 0 to MAX_VALUE.
		mIntoRSeekBar.setSweepAngle(300);
		mIntoRSeekBar.setStartAngle(30);
		mIntoRSeekBar.setRotation(180);
		mIntoRSeekBar.setMax(MAX_VALUE);
		mIntoRSeekBar.setPadding(30, 30, 30, 0);

		mIntoGSeekBar = (SeekArc)knobsView.findViewById(R.id.seekArcGreen);
		mIntoGSeekBar.setSweepAngle(300);
		mIntoGSeekBar.setStartAngle(30);
		mIntoGSeekBar.setRotation(180);
		mIntoGSeekBar.setMax(MAX_VALUE);
		mIntoGSeekBar.setPadding(30, 30, 30, 0);

		mIntoBSeekBar = (SeekArc)knobsView.findViewById(R.id.seekArcBlue);
		mIntoBSeekBar.setSweepAngle(300);
		mIntoBSeekBar.setStartAngle(30);
		mIntoBSeekBar.setRotation(180);
		mIntoBSeekBar.setMax(MAX_VALUE);
		mIntoBSeekBar.setPadding(30, 30, 30, 0);
		//Remember the IDs of the Seek Arcs for Updating the progress
		INTOR_SEEKBAR_RESID = mIntoRSeekBar.getId();
		INTOG_SEEKBAR_RESID = mIntoGSeekBar.getId();
		INTOB_SEEKBAR_RESID = mIntoBSeekBar.getId();
		//Set the change listener on each knob
		mIntoRSeekBar.setOnSeekArcChangeListener(this);
		mIntoGSeekBar.setOnSeekArcChangeListener(this);
		mIntoBSeekBar.setOnSeekArcChangeListener(this);
		// Find the Text Views that show the knob progress
		mIntoRTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressRed);
		mIntoGTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressGreen);
		mIntoBTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressBlue);
		mHappy = new Button(this);
		mHappy.setText("Happy With Changes");
		mHappy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK tells the launching activity that the changes were accepted.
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
		//Create adRequest and Place an adView
		AdView adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mainLayout.addView(adView);
	}

	@Override
	public
	void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {

		// Only the matching knob's amount and label change here. Filtering waits for
		// onStopTrackingTouch, so dragging does not run the filter on every step.
		if(seekBar.getId() == INTOR_SEEKBAR_RESID)
		{
			mIntoRValue = progress;
			mIntoRTextView.setText(String
					.valueOf(mIntoRValue));
		}
		else if(seekBar.getId() == INTOG_SEEKBAR_RESID)
		{
			mIntoGValue = progress;
			mIntoGTextView.setText(String
					.valueOf(mIntoGValue));
		}
		else if(seekBar.getId() == INTOB_SEEKBAR_RESID)
		{
			mIntoBValue = progress;
			mIntoBTextView.setText(String
					.valueOf(mIntoBValue));
		}
	}

	@Override
	public
	void onStartTrackingTouch(SeekArc seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekArc seekBar) {
		// Width and height come from the drawable currently shown in mModifyImageView and go, with
		// the pixels, to the filter and to setModifyView.
		width = mModifyImageView.getDrawable().getIntrinsicWidth();
		height =mModifyImageView.getDrawable().getIntrinsicHeight();
		mColors = AndroidUtils.drawableToIntArray(currentDrawable);
		// The dialog covers the screen while the filter runs and is dismissed only after the
		// result is displayed.
		mProgressDialog = ProgressDialog.show(ChannelMixFilterActivity.this, "", "Applying Changes. Please Wait......");
		Thread thread = new Thread(){

			@Override
			public void run() {
				ChannelMixFilter filter = new ChannelMixFilter();
				filter.setIntoR(mIntoRValue);
				filter.setIntoG(mIntoGValue);
				filter.setIntoB(mIntoBValue);
				mColors = filter.filter(mColors, width, height);
				// setModifyView and the dialog touch views, so they run back on the UI thread;
				// clearing mColors afterwards drops the large pixel array.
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
		// As a daemon, the worker thread does not keep the VM from exiting.
		thread.setDaemon(true);
		thread.start();
	}
}
