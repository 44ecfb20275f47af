/*
 * Adjusts the brightness and contrast of the picture named by the "ImageFilePath" extra, using two
 * SeekArc knobs and a ContrastFilter. The image is decoded once at screen size into
 * currentDrawable. Knob moves only record their values and update the "B:" and "C:" labels.
 * Releasing a knob filters a fresh pixel copy on a daemon thread, and setModifyView shows the
 * result on the UI thread. Knob positions 0 to 200 become factors 0.0 to 2.0 through getValue, and
 * the "Happy With Changes" button finishes with RESULT_OK.
 */
package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

import java.io.FileOutputStream;
import java.io.IOException;

public class ContrastFilterActivity extends SuperFilterActivity implements
OnSeekArcChangeListener {

	private static final String TITLE = "Contrast";
	final String storeFilePath = Environment.getExternalStorageDirectory()+ "/temp.jpg";
	private static final String BRIGHTNESS_STRING = "B:";
	private static final String CONTRAST_STRING = "C:";
	/**
	 * Knob range 0 to 200, which getValue maps to factors 0.0 to 2.0.
	 */
	private static final int MAX_VALUE =200;

	private SeekArc mBrightnessSeekBar;
	private TextView mBrightnessTextView;
	// An untouched knob counts as 100 (factor 1.0), so turning only the other one keeps the picture.
	private int mBrightnessValue = 100;
	/**
	 * Placeholder id that filterSeekBarSetup replaces with the brightness knob's real view id
	 * before any callback compares against it.
	 */
	private static int BRIGHTNESS_SEEKBAR_RESID = 21863 ;

	private SeekArc mContrastSeekBar;
	private TextView mContrastTextView;
	private int mContrastValue = 100;
	private static int CONTRAST_SEEKBAR_RESID = 21864;

	private Button mHappy;

	private int[] mColors;
	private ProgressDialog mProgressDialog;

	int width, height;
	/**
	 * Unfiltered decoded picture. Every filter run starts from it, so the two factors always apply
	 * to the original image, not to the last result.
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
		// Decodes at most about screen size before super.onCreate runs. filterSeekBarSetup comes
		// after it because it adds views to mMainLayout.
		current = decodeSampledBitmapFromPath(imagePath, width, height);
		currentDrawable = new BitmapDrawable(getResources(), current);
		super.onCreate(savedInstanceState);
		setTitle(TITLE);
		filterSeekBarSetup(mMainLayout);

	}
	/**
	 * Writes the bitmap as a quality-100 JPEG to TempFileName, reads its size back from the file's
	 * EXIF width and length tags, and opens EffectsandZoom on that file with the size and fixed x
	 * and y of 100. A null bitmap only shows a failure toast.
	 */
	private void DisplayModifiedImage(Bitmap tempFile, String TempFileName) {
		if (tempFile != null) {
			// A failed write is only printed, so the method still goes on to read whatever file is
			// at that path.
			try (FileOutputStream out = new FileOutputStream(TempFileName)) {
				tempFile.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ExifInterface exifData;
			try {
				// If the file cannot be opened for EXIF, the method returns without starting the
				// zoom screen.
				exifData = new ExifInterface(TempFileName);
			} catch (IOException e) {

				e.printStackTrace();
				return;
			}
			String imageLength = exifData
					.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			String imageWidth = exifData.getAttribute(
					ExifInterface.TAG_IMAGE_WIDTH);
			Intent zoomIntent = new Intent(getApplicationContext(),
					EffectsandZoom.class);
			// The tag strings are parsed as integers; for example, "1080" becomes 1080.
			int w = Integer.valueOf(imageWidth);
			int h = Integer.valueOf(imageLength);
			zoomIntent.putExtra("width", w);
			zoomIntent.putExtra("height", h);
			zoomIntent.putExtra("imagePath", TempFileName);
			zoomIntent.putExtra("x", 100);
			zoomIntent.putExtra("y", 100);
			startActivity(zoomIntent);

		} else {
			Toast.makeText(getApplicationContext(), "Failed To Apply Effect",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Method to Place the seek bars and the knobs on the Main Layout
	 */
	@SuppressLint("NewApi")
	private void filterSeekBarSetup(LinearLayout mainLayout) {
		//inflate the slider knobs layout
		LayoutInflater inflater = getLayoutInflater();
		View knobsView = inflater.inflate(R.layout.slider_knob_brightness,
				null);
		//Find the SeekArcs from the Inflated Layout
		mBrightnessSeekBar = (SeekArc)knobsView.findViewById(R.id.seekArcBrightness);
		// Both knobs draw a 300-degree arc starting 30 degrees in, turned half a revolution, with
		// progress from 0 to MAX_VALUE.
		mBrightnessSeekBar.setSweepAngle(300);
		mBrightnessSeekBar.setStartAngle(30);
		mBrightnessSeekBar.setRotation(180);
		mBrightnessSeekBar.setMax(MAX_VALUE);
		mBrightnessSeekBar.setPadding(30, 30, 30, 0);

		mContrastSeekBar = (SeekArc)knobsView.findViewById(R.id.seekArcContrast);
		mContrastSeekBar.setSweepAngle(300);
		mContrastSeekBar.setStartAngle(30);
		mContrastSeekBar.setRotation(180);
		mContrastSeekBar.setMax(MAX_VALUE);
		mContrastSeekBar.setPadding(30, 30, 30, 0);
		//Remember the IDs of the Seek Arcs for Updating the progress
		BRIGHTNESS_SEEKBAR_RESID = mBrightnessSeekBar.getId();
		CONTRAST_SEEKBAR_RESID = mContrastSeekBar.getId();
		//Set the change listener on each knob
		mContrastSeekBar.setOnSeekArcChangeListener(this);
		mBrightnessSeekBar.setOnSeekArcChangeListener(this);
		// Find the Text Views that show the knob progress
		mContrastTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressContrast);
		mBrightnessTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressBrightness);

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
		// Each knob has its own id, so at most one branch matches. Its label shows a prefix and
		// the raw position; for example, brightness at 150 reads "B:150".
		if (seekBar.getId() == BRIGHTNESS_SEEKBAR_RESID) {
			mBrightnessValue = progress;
			mBrightnessTextView.setText(BRIGHTNESS_STRING + String
					.valueOf(mBrightnessValue));
		}

		if (seekBar.getId() == CONTRAST_SEEKBAR_RESID) {
			mContrastValue = progress;
			mContrastTextView.setText(CONTRAST_STRING + String.valueOf(mContrastValue));
		}
	}

	@Override
	public
	void onStartTrackingTouch(SeekArc seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekBar) {
		// Width and height come from the drawable currently shown in mModifyImageView and are
		// passed with the pixels to the filter and to setModifyView.
		width = mModifyImageView.getDrawable().getIntrinsicWidth();
		height =mModifyImageView.getDrawable().getIntrinsicHeight();
		mColors = AndroidUtils.drawableToIntArray(currentDrawable);
		mProgressDialog = ProgressDialog.show(ContrastFilterActivity.this, "", "Applying Changes. Please Wait......");
		Thread thread = new Thread(){

			@Override
			public void run() {
				ContrastFilter filter = new ContrastFilter();
				// Positions become factors here: brightness 150 gives 1.5, and contrast 50 gives
				// 0.5.
				filter.setBrightness(getValue(mBrightnessValue));
				filter.setContrast(getValue(mContrastValue));
				mColors = filter.filter(mColors, width, height);
				// Showing the pixels and dismissing the dialog touch views, so both go back to the
				// UI thread; mColors is then cleared to drop the pixel array.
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
	/**
	 * Dividing by the float 100f keeps fractions, so 100 gives 1.0 and 150 gives 1.5; integer
	 * division would yield only 0, 1 or 2.
	 */
	private float getValue(int value) {
		return value/100f;
	}
}
