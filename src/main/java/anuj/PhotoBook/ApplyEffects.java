/*
 * Shows the photo named by the "imagePath" extra, scaled to the screen, and lets the user pick an
 * effect from a side drawer list. A pick starts an AsyncTask that decodes the original file again
 * and either runs a library filter on a background thread or opens a separate filter screen; a
 * direct result is written to temp.jpg in external storage and shown. Tapping the image writes
 * what is shown to the same temp.jpg and opens EffectsandZoom with the size read back from that
 * JPEG. Save moves the temp file into savePath under a timestamped name and, on success, ends the
 * activity; Share saves first, then registers the file with MediaStore and offers it to a chooser.
 * The app-wide modified bitmap carries results back from filter screens and is recycled in
 * onDestroy.
 */
package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.DoGFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.lormelia.imageeffectslibrary.ImageEffects;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Must be started with an extras Bundle holding "imagePath", because onCreate reads getExtras()
 * straight away.
 */
public class ApplyEffects extends SherlockActivity {

	private DrawerLayout mDrawerLayout;
	private SherlockActionBarDrawerToggle mDrawerToggle;
	private ActionBarHelper mActionBar;
	/**
	 * Its drawable is cast to BitmapDrawable by the tap handler and SavePicture, which holds
	 * because every image is set through setImageBitmap.
	 */
	ImageView mainImage;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Filled in onCreate before the first decode and reused by the effect task as its sampling
	 * target.
	 */
	int screenWidth,screenHeight;
	ListView effectList;
	/**
	 * Every effect, and every filter screen, starts from this original file rather than from the
	 * image shown, so effects replace each other instead of stacking.
	 */
	String path;
	/**
	 * SavePicture creates this folder with mkdir when it does not exist yet.
	 */
	String savePath = Environment.getExternalStorageDirectory() +"/PhotoBook/PhotoBookImages";
	/**
	 * The order is load-bearing: the clicked position picks both the title and the switch case in
	 * the effect task.
	 */
	String[] effectNames = {"Pencil Sketch","Gray Scale","Play With Color Channels","Stages Of Embossing",
			"Get Creative with HUE","Charcoal Effects","Brightness & Contrast","Gama Correction","Tint",
			"Sepia","Reflection","Engrave","Invert","Smooth","Mean Removal"};

	/**
	 * Releases the bitmap shared with the filter screens, and nulls the field so later readers
	 * find no bitmap rather than a recycled one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhotoBookApp app = (PhotoBookApp) getApplicationContext();
		if(app.modified != null){
			app.modified.recycle();
			app.modified = null;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the drawer indicator refit after rotation; mDrawerToggle must already exist, which
		// onCreate guarantees.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Window flags are set before super.onCreate and setContentView so the layout is built
		// fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_effects);
		path = getIntent().getExtras().getString("imagePath");
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		effectList = (ListView) findViewById(R.id.EffectList);

		mainImage = (ImageView) findViewById(R.id.mainImage);
		mainImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The same temp.jpg at the root of external storage is also written by SavePicture
				// and by the effect task, so each overwrites the others.
				String TempFileName = Environment.getExternalStorageDirectory() +"/temp.jpg";
				File image = new File(Environment.getExternalStorageDirectory() +"/temp.jpg");
				try (FileOutputStream out = new FileOutputStream(image)) {
					((BitmapDrawable) mainImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				ExifInterface exifData;
				try {
					// The width and height come back from the JPEG just written, not from the
					// bitmap, and are passed on as int extras.
					exifData = new ExifInterface(TempFileName);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				String imageLength = exifData.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
				String imageWidth  = exifData.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
				Intent EffectsIntent = new Intent(getApplicationContext(),EffectsandZoom.class);
				int w = Integer.valueOf(imageWidth);
				int h = Integer.valueOf(imageLength);
				EffectsIntent.putExtra("width", w);
				EffectsIntent.putExtra("height", h);
				EffectsIntent.putExtra("imagePath", TempFileName);
				// The start position handed to the zoom screen is fixed at 100, 100.
				EffectsIntent.putExtra("x", 100);
				EffectsIntent.putExtra("y", 100);
				startActivity(EffectsIntent);
			}
		});

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		mDrawerLayout.setDrawerListener(new EffectListDrawerListener());
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams params =
		new RelativeLayout.LayoutParams(screenWidth/6, screenHeight);//Width, Height
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		effectList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,effectNames));
		effectList.setCacheColorHint(Color.TRANSPARENT);
		effectList.setScrollingCacheEnabled(false);
		effectList.setScrollContainer(false);
		effectList.setFastScrollEnabled(true);
		effectList.setSmoothScrollbarEnabled(true);
		effectList.setOnItemClickListener(new DrawerItemClickListener());
		mainImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The preview is sampled toward the full screen width and half its height.
		mainImage.setImageBitmap(decodeSampledBitmapFromPath(path,screenWidth, screenHeight/2));
		mActionBar = createActionBarHelper();
		mActionBar.init();
		mDrawerToggle= new SherlockActionBarDrawerToggle(this, mDrawerLayout, 
				R.drawable.ic_drawer_light, R.string.drawer_open, R.string.drawer_close);
		mDrawerToggle.syncState();
		// Opening the drawer at start makes the effect list the first thing the user sees.
		mDrawerLayout.openDrawer(effectList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Save") .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				SavePicture();
				return true;
			}
		})
		.setIcon(R.drawable.save)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Share") .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				// On success SavePicture has already called finish(), yet the chooser below still
				// starts; on failure nothing is shared.
				String FileToShare = SavePicture();    		
				if (FileToShare == null)
					return true;
				// A MediaStore row pointing at the saved file yields a content Uri that other apps
				// can read for EXTRA_STREAM.
				ContentValues values = new ContentValues(2);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.DATA, FileToShare);
				Uri contentUriFile = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUriFile);
				startActivity(Intent.createChooser(shareIntent, "Share Via..."));
				return true;
			}
		})
		.setIcon(R.drawable.share)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home icon to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns a power of two rounded to the nearest exponent, not the floor, and sizes only by
	 * reqWidth once either side is too big. Example: 4000x3000 with reqWidth 1080 gives
	 * log2(4000/1080) = 1.89, rounded to 2, so 4 and a 1000x750 decode, which is below reqWidth.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {

			final int exponent = (int) Math.round(Math.log(reqWidth / (double)
					Math.max(options.outHeight, options.outWidth)) / Math.log(0.5));
			inSampleSize = (int) Math.pow(2, exponent);
		}
		return inSampleSize;
	}

	/**
	 * Two-pass decode: the first pass only reads the size, the second decodes at the reduced
	 * sample size.
	 */
	public Bitmap decodeSampledBitmapFromPath(String path,int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set decodeFile allocates no pixels and only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);//Decode without allocating memory
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared, or the second decodeFile would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Forwards every drawer event to the toggle so the indicator animates, and swaps the action
	 * bar title on open and close.
	 */
	private class EffectListDrawerListener implements DrawerLayout.DrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			mDrawerToggle.onDrawerOpened(drawerView);
			mActionBar.onDrawerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			mDrawerToggle.onDrawerClosed(drawerView);
			mActionBar.onDrawerClosed();
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			mDrawerToggle.onDrawerStateChanged(newState);
		}
	}

	/**
	 * Keeps two titles: the activity title shown while the drawer is open, and mTitle, the chosen
	 * effect name shown once it closes.
	 */
	private class ActionBarHelper {
		private final ActionBar mActionBar;
		private CharSequence mDrawerTitle;
		private CharSequence mTitle;

		private ActionBarHelper() {
			mActionBar = getSupportActionBar();
		}
		@SuppressLint("NewApi")
		public void init() {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			// Both titles start as the activity title until an effect is picked.
			mTitle = mDrawerTitle = getTitle();
		}

		public void onDrawerClosed() {
			mActionBar.setTitle(mTitle);
		}

		public void onDrawerOpened() {
			mActionBar.setTitle(mDrawerTitle);
		}

		/**
		 * Only stores the title; it appears at the next onDrawerClosed, which the click listener
		 * triggers right after calling this.
		 */
		public void setTitle(CharSequence title) {
			mTitle = title;
		}
	}

	private ActionBarHelper createActionBarHelper() {
		return new ActionBarHelper();
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mActionBar.setTitle(effectNames[position]);
			// A new task is made on each pick because an AsyncTask instance can run only once;
			// index must be set before execute.
			AsyncEffectsApplication effectTask = new AsyncEffectsApplication();
			effectTask.index = position;
			effectTask.execute();
			mDrawerLayout.closeDrawer(effectList);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED shows the bitmap held in app.modified. The
		// request code is not checked.
		if(resultCode != RESULT_CANCELED){
			PhotoBookApp app = (PhotoBookApp) getApplicationContext();
			if(app.modified != null){
				// A recycled bitmap cannot be drawn, so the user gets a toast instead and the
				// current image stays.
				if(!app.modified.isRecycled()){
					mainImage.setImageBitmap(app.modified);
				}
				else{
					Toast.makeText(getApplicationContext(), "Image Recycled", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String SavePicture(){
		File imagePath = new File(savePath);
		if(!imagePath.exists())
		{
			imagePath.mkdir();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentDateandTime = sdf.format(new Date());
		String fileName = "PhotoBookImage_"+ currentDateandTime + ".jpg";
		File FinalImagePath = new File(savePath +"/"+ fileName);
		File image = new File(Environment.getExternalStorageDirectory() +"/temp.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			((BitmapDrawable) mainImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Failed to save Image !! " + path, Toast.LENGTH_LONG).show();
			return null;
		}
		boolean moveResult = image.renameTo(FinalImagePath);
		if(moveResult){
			Toast.makeText(getApplicationContext(), "Image Saved as " +
					FinalImagePath.getAbsolutePath(), Toast.LENGTH_LONG).show();
			final Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.fromFile(FinalImagePath));
			// The scan broadcast makes the gallery index the new file.
			sendBroadcast(mediaScannerIntent);
			// The activity closes only after a successful save.
			finish();
		}
		else{
			Toast.makeText(getApplicationContext(), "Failed to save Image !! " + path, Toast.LENGTH_LONG).show();
		}
		// Null when compressing or the move failed.
		return moveResult ? FinalImagePath.getAbsolutePath() : null;
	}    


	/**
	 * Runs one effect per instance: index picks the effect and tempFile holds the result, which
	 * onPostExecute reads on the UI thread.
	 */
	class AsyncEffectsApplication extends AsyncTask<Void,Void,Void>{
		ProgressDialog pd;
		public int index = 0;
		Bitmap tempFile = null;
		
		private void DisplayModifiedImage(Bitmap tempFile,String TempFileName){
			if(tempFile != null){
				try (FileOutputStream out = new FileOutputStream(TempFileName)) {
					tempFile.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ExifInterface exifData;
				try {
					exifData = new ExifInterface(TempFileName);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				String imageLength = exifData.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
				String imageWidth  = exifData.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
				Intent EffectsIntent = new Intent(getApplicationContext(),EffectsandZoom.class);
				int w = Integer.valueOf(imageWidth);
				int h = Integer.valueOf(imageLength);
				EffectsIntent.putExtra("width", w);
				EffectsIntent.putExtra("height", h);
				EffectsIntent.putExtra("imagePath", TempFileName);
				EffectsIntent.putExtra("x", 100);
				EffectsIntent.putExtra("y", 100);
				startActivity(EffectsIntent);
			}
			else{
				Toast.makeText(getApplicationContext(), "Failed To Apply Effect", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown on the UI thread before the background work begins.
			pd = ProgressDialog.show(ApplyEffects.this, "Processing...", "Applying Effect... Please Wait !!");
		}

		@Override
		protected Void doInBackground(Void... params) {
				// Decoded toward the full screen height, twice the preview's target, so the result
				// has more detail than the first preview.
				Bitmap b = decodeSampledBitmapFromPath(path,screenWidth, screenHeight);
				String TempFileName = Environment.getExternalStorageDirectory() +"/temp.jpg";
				File f = new File(TempFileName);
				// The previous temp.jpg is removed before any effect runs, so for cases that write
				// nothing no earlier result is left behind.
				if(f.exists()){
					f.delete();
				}
				// Case numbers must follow the order of effectNames, since the clicked position is
				// used directly as the index. Cases 2 to 6 only open an interactive filter screen
				// and leave tempFile null. Nothing is then written or shown here; their result
				// arrives through onActivityResult.
				switch(index){
				// Pencil sketch: a difference-of-Gaussians pass, then brightness 3 and contrast
				// 0.5, then grayscale and inversion of the result.
				case 0:
					int width = b.getWidth(); 
					int height= b.getHeight();
					// Pixels come out as a flat int array that createBitmap below reads row by row
					// with a stride of width.
					int[] mColors = AndroidUtils.drawableToIntArray(new BitmapDrawable(getResources(), b));
					DoGFilter filter = new DoGFilter();
					mColors = filter.filter(mColors, width, height);
					ContrastFilter contrastFilter = new ContrastFilter();
					contrastFilter.setBrightness(3f);
					contrastFilter.setContrast(0.5f);
					mColors = contrastFilter.filter(mColors, width, height);
					tempFile = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);
					tempFile = ImageEffects.doGreyscale(tempFile, getResources());
					tempFile = ImageEffects.doInvert(tempFile);
					break;
				case 1:
					tempFile = ImageEffects.doGreyscale(b, getResources());
					break;
				case 2:
					Intent colorFilterIntent = new Intent(ApplyEffects.this,ChannelMixFilterActivity.class);
					colorFilterIntent.putExtra("ImageFilePath", path);
					startActivityForResult(colorFilterIntent,3);
					break;
				case 3:
					Intent embosFilterIntent = new Intent(ApplyEffects.this,EmbossFilterActivity.class);
					embosFilterIntent.putExtra("ImageFilePath", path);
					startActivityForResult(embosFilterIntent,3);
					break;
				case 4:
					Intent HSBIntent = new Intent(ApplyEffects.this,HSBAdjustFilterActivity.class);
					HSBIntent.putExtra("ImageFilePath", path);
					startActivityForResult(HSBIntent,2);
					break;
				case 5:
					Intent ThresholdIntent = new Intent(ApplyEffects.this,ThresholdFilterActivity.class);
					ThresholdIntent.putExtra("ImageFilePath", path);
					startActivityForResult(ThresholdIntent,4);
					break;
				case 6:
					Intent BandCIntent = new Intent(ApplyEffects.this,ContrastFilterActivity.class);
					BandCIntent.putExtra("ImageFilePath", path);
					startActivityForResult(BandCIntent,1);
					break;
				case 7:
					tempFile = ImageEffects.doGamma(b, 1.8, 1.8, 1.8);
					break;
				case 8:
					tempFile = ImageEffects.tintImage(b, 50);
					break;
				case 9:
					tempFile = ImageEffects.createSepiaToningEffect(b, 50, 1.5, 0.6, 0.12);
					break;
				case 10:
					tempFile = ImageEffects.applyReflection(b);
					break;
				case 11:
					tempFile = ImageEffects.engrave(b);
					break;
				case 12:
					tempFile = ImageEffects.doInvert(b);
					break;
				case 13:
					// The smoothing argument works out to 10.0.
					tempFile = ImageEffects.smooth(b, 0.1*100);
					break;
				case 14:
					tempFile = ImageEffects.applyMeanRemoval(b);
					break;
				}
				// The result is written to temp.jpg on the background thread; a write failure is
				// only logged and the bitmap is still shown.
				if(tempFile != null){
					String FileName = Environment.getExternalStorageDirectory() +"/temp.jpg";
					try (FileOutputStream out = new FileOutputStream(FileName)) {
						tempFile.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only while the activity is alive, and any error from
			// dismissing is ignored so it cannot crash the UI thread.
			if(!isFinishing() && pd != null){
				try {
					if(pd.isShowing())
						pd.dismiss();
				} catch (Exception e) {
				}
			}
			// A null result, as in the filter screen cases, leaves the current image in place.
			if(tempFile != null)
				mainImage.setImageBitmap(tempFile);
		}	
	}

}
