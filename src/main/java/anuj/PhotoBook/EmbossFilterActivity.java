/*
 * Emboss screen built on SuperFilterActivity: it decodes the image at the "ImageFilePath" extra,
 * sized against the screen, then adds three SeekArc knobs (direction, elevation, bump height), a
 * confirm button and a banner ad to the inherited main layout. Moving a knob only stores its
 * progress and updates its label. When a knob is released, the original pixels are run through
 * EmbossFilter on a background thread while a progress dialog is shown. The result is then handed
 * to setModifyView on the UI thread. Each run starts from the first decoded image, so settings
 * never stack on an earlier result. The confirm button returns RESULT_OK and closes the screen.
 */
package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.EmbossFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;

public class EmbossFilterActivity extends SuperFilterActivity implements SeekArc.OnSeekArcChangeListener {

    private static final String TITLE = "Emboss";
    /**
     * These starting numbers are overwritten with the knobs' real view ids in filterSeekBarSetup,
     * and onProgressChanged compares against those ids.
     */
    private static int DIRECTION_SEEKBAR_RESID = 21863;
    private static int ELEVATION_SEEKBAR_RESID = 21864;
    private static int BUMP_HEIGHT_SEEKBAR_RESID = 21865;
    private static final int DIRECTION_MAX_VALUE = 624;
    private static final int MAX_VALUE = 100;

    private SeekArc mDirectionSeekBar;
    private SeekArc mElevationSeekBar;
    private SeekArc mBumpHeightSeekBar;

    private static final String DIRECTION_STRING = "D:";
    private static final String ELEVATION_STRING = "E:";
    private static final String BUMP_HEIGHT_STRING = "B:";

    private TextView mDirectionTextView;
    private TextView mElevationTextView;
    private TextView mBumpHeightTextView;

    private int mDirectionValue;
    private int mElevationValue;
    private int mBumpHeightValue;

    /**
     * Shared between threads: filled on the UI thread, replaced by the filter result on the
     * worker, then cleared on the UI thread after display.
     */
    private int[] mColors;
    
    private int width;
    private int height;
    private BitmapDrawable currentDrawable;
    private ProgressDialog mProgressDialog;
    private Button mHappy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// The inherited imagePath and current fields are filled before super.onCreate, so they are
    	// already set when it runs.
    	imagePath=getIntent().getExtras().getString("ImageFilePath");  
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		
    	// The screen's pixel width and height are passed as the target size for decoding.
    	current = decodeSampledBitmapFromPath(imagePath, metrics.widthPixels, metrics.heightPixels);
    	
        // Built once and never reassigned here; every filter run reads its pixels from this
        // drawable.
        currentDrawable = new BitmapDrawable(getResources(), current);

        super.onCreate(savedInstanceState);
        setTitle(TITLE);
        filterSeekBarSetup(mMainLayout);
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    private void filterSeekBarSetup(LinearLayout mainLayout) {
        final View knobsView = getLayoutInflater().inflate(R.layout.slider_knobs_embos, null);
        
        mDirectionSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcDirection);
        // Each knob sweeps 300 degrees starting at 30, leaving a 60-degree gap, and its progress
        // runs from 0 to MAX_VALUE, or to DIRECTION_MAX_VALUE (6.24 radians, a full turn) here.
        mDirectionSeekBar.setSweepAngle(300);
        mDirectionSeekBar.setStartAngle(30);
        mDirectionSeekBar.setRotation(180);
        mDirectionSeekBar.setMax(DIRECTION_MAX_VALUE);		
        mDirectionSeekBar.setPadding(30, 30, 30, 0);
        
        mElevationSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcElevation);
        mElevationSeekBar.setSweepAngle(300);
        mElevationSeekBar.setStartAngle(30);
        mElevationSeekBar.setRotation(180);
        mElevationSeekBar.setMax(MAX_VALUE);
        mElevationSeekBar.setPadding(30, 30, 30, 0);

        mBumpHeightSeekBar = (SeekArc) knobsView.findViewById(R.id.seekArcBumpHeight);
        mBumpHeightSeekBar.setSweepAngle(300);
        mBumpHeightSeekBar.setStartAngle(30);
        mBumpHeightSeekBar.setRotation(180);
        mBumpHeightSeekBar.setMax(MAX_VALUE);
        mBumpHeightSeekBar.setPadding(30, 30, 30, 0);

        // Read back so one shared listener can tell the three knobs apart by id.
        DIRECTION_SEEKBAR_RESID = mDirectionSeekBar.getId();
        ELEVATION_SEEKBAR_RESID = mElevationSeekBar.getId();
        BUMP_HEIGHT_SEEKBAR_RESID = mBumpHeightSeekBar.getId();

        mDirectionSeekBar.setOnSeekArcChangeListener(this);
        mElevationSeekBar.setOnSeekArcChangeListener(this);
        mBumpHeightSeekBar.setOnSeekArcChangeListener(this);

        mBumpHeightTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressBumpHeight);
        mDirectionTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressDirection);
        mElevationTextView = (TextView) knobsView.findViewById(R.id.seekArcProgressElevation);
        
        mHappy = new Button(EmbossFilterActivity.this);
        // Returns RESULT_OK with no data intent; the filtered image is not passed back through
        // this result.
        mHappy.setText("Happy With Changes");
        mHappy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
                finish();				
			}
		});
        
        LinearLayout bottomLayout = new LinearLayout(EmbossFilterActivity.this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.addView(knobsView);
        mainLayout.addView(bottomLayout);
        
        mainLayout.addView(mHappy);

		// Create a banner AdView and load a request.
		AdView adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);		
		mainLayout.addView(adView);
		
    }

    @Override
    public void onProgressChanged(SeekArc seekBar, int progress, boolean fromUser) {
        // Any knob that matches neither stored id counts as bump height. For example, direction
        // progress 312 shows as "D:3.12".
        if (seekBar.getId() == DIRECTION_SEEKBAR_RESID) {
            mDirectionValue = progress;
            mDirectionTextView.setText(DIRECTION_STRING + getValue(mDirectionValue));
        } else if (seekBar.getId() == ELEVATION_SEEKBAR_RESID) {
            mElevationValue = progress;
            mElevationTextView.setText(ELEVATION_STRING + getValue(mElevationValue));
        } else {
            mBumpHeightValue = progress;
            mBumpHeightTextView.setText(BUMP_HEIGHT_STRING+ getValue(mBumpHeightValue));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekArc seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekArc seekBar) {
        
           
        // These dimensions come from the drawable currently shown in mModifyImageView and define
        // the pixel grid for both the filter and setModifyView.
        width=mModifyImageView.getDrawable().getIntrinsicWidth();
        height=mModifyImageView.getDrawable().getIntrinsicHeight();
    	
    	// Taken from the original drawable rather than the displayed one, so earlier emboss passes
    	// are not applied again.
    	mColors = AndroidUtils.drawableToIntArray(currentDrawable);
        
        // Stays up until the worker posts its result back to the UI thread.
        mProgressDialog = ProgressDialog.show(this, "", "Applying Changes. Please Wait......");
        Thread thread = new Thread() {

            @Override
            public void run() {

                EmbossFilter filter = new EmbossFilter();
                // All three settings are progress / 100: 0.0 to 1.0, and 0.0 to 6.24 for direction.
                filter.setAzimuth(getValue(mDirectionValue));
                filter.setElevation(getValue(mElevationValue));
                filter.setBumpHeight(getValue(mBumpHeightValue));

                // The filter returns a new array of width * height pixels, which replaces the
                // input array in mColors.
                mColors = filter.filter(mColors, width, height);

                EmbossFilterActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The view is updated first, then the dialog is dismissed, and then the
                        // array is released until the next knob release.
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
     * Divides progress by 100, so 25 becomes 0.25.
     */
    private float getValue(final int value) {
        return value / (float) MAX_VALUE;
    }
}
