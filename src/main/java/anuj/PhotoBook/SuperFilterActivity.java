package anuj.PhotoBook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a single image and lets subclasses replace it with filtered pixels through setModifyView.
 * Each result is also written to temp.jpg on external storage.
 */
public class SuperFilterActivity extends Activity {

	LinearLayout originalLayout;
	protected ImageView mOriginalImageView;
	protected ImageView mModifyImageView;
	protected Bitmap mFilterBitmap;
	protected final static int TITLE_TEXT_SIZE = 22;
	protected LinearLayout mMainLayout;
	protected ScrollView mScrollView;
	protected Bitmap current;
	protected String imagePath;
	PhotoBookApp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainLayout = new LinearLayout(this);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Add And Set Layouts
		modifyLayoutSetup(mMainLayout);
		setContentView(mMainLayout);
		// app is only set here, after the layout is built, so setModifyView must not run before
		// onCreate finishes.
		app = (PhotoBookApp) getApplicationContext();
	}
	/**
	 * Returns null when the file cannot be decoded or decoding runs out of memory.
	 */
	public static Bitmap decodeSampledBitmapFromPath(
			String filePath, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bmp=null;
		try{
			bmp=BitmapFactory.decodeFile(filePath, options);
		}catch(OutOfMemoryError e){

		}
		return bmp;
	}
	/**
	 * Same rule as in SelectDir: 2 to the power round(log2(larger side / reqWidth)). For 3264x2448
	 * and reqWidth 800 the ratio is 4.08, so the result is 4.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Power of two closest to the ratio of the larger side to the requested width
			double largerSide=Math.max(height, width);
			inSampleSize= (int) Math.pow(2, (int) Math.round(Math.log(reqWidth
		            / largerSide)
		            / Math.log(0.5)));

		}
		return inSampleSize;
	}
	private void modifyLayoutSetup(LinearLayout mainLayout) {
		// Add and Set Modify Layout Setup
		LinearLayout modifyLayout = new LinearLayout(this);
		modifyLayout.setOrientation(LinearLayout.VERTICAL);
		modifyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Add ImageView, set scaletype and LayoutParams
		mModifyImageView = new ImageView(this);
		mModifyImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				metrics.heightPixels*2/3);
		mModifyImageView.setLayoutParams(params);
		mModifyImageView.setAdjustViewBounds(true);
		// current is still null at this point, so the view starts out empty.
		mModifyImageView.setImageBitmap(current);
		modifyLayout.addView(mModifyImageView);

		mainLayout.addView(modifyLayout);
	}

	/**
	 * rgb must hold at least w*h ARGB pixels, read row by row with a stride of w. The previous
	 * filtered bitmap is recycled first, and app.modified then points to the new one.
	 */
	protected void setModifyView(int[]rgb, int w , int h) {
		mModifyImageView.setWillNotDraw(true);
		if (mFilterBitmap != null) {
			mFilterBitmap.recycle();
			mFilterBitmap=null;
		}
		mFilterBitmap = Bitmap.createBitmap(rgb, 0, w, w, h, Bitmap.Config.ARGB_8888);
			app.modified=mFilterBitmap;

			File image = new File(Environment
					.getExternalStorageDirectory() + "/temp.jpg");
					if (app.modified != null) {
						try (FileOutputStream out = new FileOutputStream(image)) {
							// The file at external storage/temp.jpg is overwritten on every call,
							// at JPEG quality 100.
							app.modified.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mModifyImageView.setImageBitmap(mFilterBitmap);
					mModifyImageView.setWillNotDraw(false);
		mModifyImageView.postInvalidate();
	}

	/**
	 * Decodes the picture named by the "ImageFilePath" extra at the screen's size into current. It
	 * runs before super.onCreate, as in the other filter screens.
	 */
	protected void loadPicture() {
		imagePath = getIntent().getExtras().getString("ImageFilePath");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		current = decodeSampledBitmapFromPath(imagePath, metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Inflates a knobs layout below the picture and sets up the knobs with the given ids as the
	 * other filter screens do (a 300-degree sweep from 30 degrees, turned 180, 0 to max), then adds
	 * "Happy With Changes", which returns RESULT_OK, and the ad banner.
	 */
	protected void addKnobs(int layoutId, int max, OnSeekArcChangeListener listener, int... knobIds) {
		View knobsView = getLayoutInflater().inflate(layoutId, null);
		for (int knobId : knobIds) {
			SeekArc knob = (SeekArc) knobsView.findViewById(knobId);
			knob.setSweepAngle(300);
			knob.setStartAngle(30);
			knob.setRotation(180);
			knob.setMax(max);
			knob.setPadding(30, 30, 30, 0);
			knob.setOnSeekArcChangeListener(listener);
		}
		Button happy = new Button(this);
		happy.setText("Happy With Changes");
		happy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.addView(knobsView);
		mMainLayout.addView(bottomLayout);
		mMainLayout.addView(happy);
		AdView adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.loadAd(new AdRequest.Builder().build());
		mMainLayout.addView(adView);
	}

	/**
	 * The pixel work of one knob screen: returns the filtered copy of w*h ARGB pixels.
	 */
	protected interface PixelFilter {
		int[] filter(int[] pixels, int w, int h);
	}

	/**
	 * Filters the picture as first loaded (current) off the UI thread behind a progress dialog, so
	 * changes do not stack, then shows the result through setModifyView.
	 */
	protected void filterPicture(final PixelFilter filter) {
		final int w = mModifyImageView.getDrawable().getIntrinsicWidth();
		final int h = mModifyImageView.getDrawable().getIntrinsicHeight();
		final int[] pixels = AndroidUtils.drawableToIntArray(new BitmapDrawable(getResources(), current));
		final ProgressDialog progress = ProgressDialog.show(this, "", "Applying Changes. Please Wait......");
		Thread thread = new Thread() {
			@Override
			public void run() {
				final int[] result = filter.filter(pixels, w, h);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setModifyView(result, w, h);
						progress.dismiss();
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
