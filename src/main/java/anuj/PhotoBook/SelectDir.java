/*
 * Builds a cover-flow shelf of photo folders. onCreate asks the MediaStore for every image path,
 * reduces the paths to a sorted set of parent directories, then starts a background task that
 * draws one folder cover per directory. The task keeps directories, names and thumbNails aligned
 * by index and drops any folder that cannot be listed or whose cover fails, so a tapped position
 * maps straight back to its directory for CurlActivity. Two menu actions change shared state. The
 * theme color is saved to preferences and repainted into the gradient background. Changing the
 * reflection flag restarts the activity so the shelf is rebuilt.
 */
package anuj.PhotoBook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SelectDir extends SherlockFragmentActivity {
	private ArrayList<String> directories;
	static public ArrayList<Bitmap> thumbNails;
	public static ArrayList<String> names;
	GridView imageGallery;
	String selectedDirectory;
	/**
	 * Filled with the display size in onCreate; createCoverPage reads its own local copy instead.
	 */
	static DisplayMetrics metrics = new DisplayMetrics();
	static boolean init=true;
	/**
	 * Top-to-bottom gradient stops, from the theme color to transparent; gradientColors1 holds the
	 * same stops reversed. Only index 0 here and index 2 there change with the theme.
	 */
	public int[] gradientColors = {0xff33b5e5,0,0};
	public int[] gradientColors1 = {0,0,0xff33b5e5};
	public RelativeLayout background;
	Context context;
	boolean licenseCheckComplete;
	boolean licensceCheckResult;
	private boolean useReflection=false;
	static GradientDrawable g;
	static GradientDrawable g1;
	/**
	 * The TreeSet removes duplicate folders, since many images share one, and keeps paths in
	 * sorted order, which becomes the shelf order.
	 */
	SortedSet<String> dirList = new TreeSet<String>();
	String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };
	Uri u=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	Cursor c=null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Change Color Theme").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(SelectDir.this, gradientColors[0], new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// Both arrays change together so g and g1 stay mirror images. The
						// drawables are rebuilt because the arrays were passed to them when they
						// were made.
						gradientColors[0]=color;
						gradientColors1[2]=color;
						g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
						g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors1);
						background.setBackgroundDrawable(g);
						SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(SelectDir.this).edit();
						settings.putInt("ThemeColorValue", gradientColors[0]);
						// Saved so onCreate restores the color on the next launch.
						settings.commit();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});

				dialog.show();
				return true;
			}
		}).setIcon(R.drawable.change_theme).setTitle("Change Color Theme").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		
		menu.add("Use Reflection for Folders").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				RelativeLayout reflectDiagView = new RelativeLayout(SelectDir.this);
				reflectDiagView.setBackgroundColor(gradientColors[0]);int myLabelFontSize = getResources().getDimensionPixelSize(R.dimen.myLabelFontSize);
				reflectDiagView.setGravity(RelativeLayout.CENTER_VERTICAL);
				reflectDiagView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				TextView label = new TextView(SelectDir.this);
				label.setTextSize(myLabelFontSize);
				label.setText("Use Reflection for Folders");
				RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				params1.leftMargin=10;
				reflectDiagView.addView(label, params1);
				final ToggleButton toggle = new ToggleButton(SelectDir.this);
				// Starts from the current flag so the dialog shows the saved choice.
				toggle.setChecked(useReflection);
				RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.RIGHT_OF,label.getId());
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				reflectDiagView.addView(toggle, params2);
				toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						useReflection=isChecked;
						SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(SelectDir.this).edit();
						settings.putBoolean("UseReflection", useReflection);
						settings.commit();						
						// Restarting with the same intent reruns onCreate, which rereads the saved
						// flag and builds the cover flow again with or without reflection.
						Intent i = getIntent();
						finish();
						startActivity(i);					
					}
				});


				AlertDialog.Builder diagReflect = new AlertDialog.Builder(SelectDir.this);
				diagReflect.setView(reflectDiagView);
				diagReflect.show();
				return false;
			}
		}).setIcon(R.drawable.reflection).setTitle("Use Reflection for Folders").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);		

		return true;
	}	

	/**
	 * Picks a power-of-two shrink factor from the larger image side measured against reqWidth;
	 * reqHeight only decides whether to shrink at all. Example: a 4000x3000 photo with reqWidth
	 * 320 gives 320/4000 = 0.08. Log base 0.5 of that is about 3.64, which rounds to 4, so the
	 * factor is 16 and the decode comes out at 250x188.
	 */
	public int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			// Power of two closest to the ratio of the larger side to the requested width
			inSampleSize=(int) Math.pow(2, (int) Math.round(Math.log(reqWidth / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
		}
		return inSampleSize;
	}

	/**
	 * Two-pass decode. The first pass only fills outWidth and outHeight without allocating pixels;
	 * the second decodes at the reduced size. The result is null when the file cannot be decoded
	 * as an image.
	 */
	public Bitmap decodeSampledBitmapFromPath(String fileName, int reqWidth, int reqHeight) {
	
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		setContentView(R.layout.grid_view_layout);
		// -1 is read as no saved color, so only a stored value other than -1 replaces the default
		// blue.
		if(PreferenceManager.getDefaultSharedPreferences(this).contains("ThemeColorValue") && PreferenceManager.getDefaultSharedPreferences(this).getInt("ThemeColorValue", -1)!=-1){
			gradientColors[0]=PreferenceManager.getDefaultSharedPreferences(this).getInt("ThemeColorValue", -1);
			gradientColors1[2]=PreferenceManager.getDefaultSharedPreferences(this).getInt("ThemeColorValue", -1);
		}
		// The flag is set only when the saved value is true; otherwise useReflection keeps its
		// false default.
		if(PreferenceManager.getDefaultSharedPreferences(this).contains("UseReflection") && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("UseReflection", false)){
			useReflection=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("UseReflection", true);
		}
		background = (RelativeLayout)findViewById(R.id.background);
		g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors1);
		background.setBackgroundDrawable(g);

		if(u != null)
			c = getContentResolver().query(u, projection, null, null, null);

		if (c != null && c.moveToFirst()) {
			do {
				try {
					String tempDir = c.getString(0);
					// Cuts off the file name to get its folder. A null path or one without a slash
					// throws, and the catch skips that row.
					tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
					dirList.add(tempDir);
				} catch(Exception e){
					// In a do-while, continue jumps to the moveToNext test, so the cursor still
					// advances past a bad row.
					continue;
				}    
			} while (c.moveToNext());

			// Copied into a list so the background task can remove entries by index.
			directories =  new ArrayList<String>();
			for(String dir:dirList)
				directories.add(dir);
			thumbNails = new ArrayList<Bitmap>();
			names = new ArrayList<String>();
			File photoBookHome = new File(Environment.getExternalStorageDirectory()+"/PhotoBook");
			if(!photoBookHome.exists())
				photoBookHome.mkdir();
			
			// Runs only when the query returned at least one row; with no images, no progress
			// dialog appears and the shelf stays empty.
			AsyncThumbnailLoader task = new AsyncThumbnailLoader(); 
			task.execute();
		}
		// Closed right after reading, since every path now lives in dirList.
		if (c != null)
			c.close();
	}

	int pageCount=0;

	class AsyncThumbnailLoader extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd= ProgressDialog.show(SelectDir.this, "Loading...", "Loading Images From Your Device. Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Counts thumbnails added so far. This equals the index of the name appended for the
			// folder being processed.
			int imageCounter=0;
			for(int i=0; i < directories.size();i++){
				boolean added=false;
				File imageDir = new File(directories.get(i));
				File[] imageList = imageDir.listFiles();
				// listFiles returns null for a path that is not a readable directory. The folder
				// is dropped, and i steps back so the entry shifted into slot i is not skipped.
				if(imageList==null){
					directories.remove(i--);
					continue;
				}
				names.add(directories.get(i)
						.substring(directories.get(i).lastIndexOf("/")+1));
				try {
					Bitmap temp = createCoverPage(imageList,directories.get(i));
					if(temp!=null){
						thumbNails.add(temp);
						imageCounter++;
						added=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no cover made, the name at index imageCounter is the one just added.
				// Removing it and the directory keeps all three lists the same length and order.
				// Example: after covers for folders 0 and 1 and a failure on folder 2,
				// imageCounter is 2, names[2] is removed, and i drops back so the next folder is
				// read from slot 2.
				if(!added){
					names.remove(imageCounter);
					directories.remove(i);
					i--;
				}
			}
			return null;
		}

		private void setupCoverFlow(CoverFlow mCoverFlow, int width, int height, boolean reflect) {

			SpinnerAdapter coverImageAdapter;

			// With reflection on, the reflecting adapter wraps the plain thumbnail adapter rather
			// than replacing it.
			if(reflect)
				coverImageAdapter =new ReflectingImageAdapter(SelectDir.this ,new ThumbnailImageAdapter(SelectDir.this));				
			else 
				coverImageAdapter =new ThumbnailImageAdapter(SelectDir.this);  
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.textView1);
			params.addRule(RelativeLayout.ABOVE, R.id.adView);
			mCoverFlow.setGravity(Gravity.CENTER_VERTICAL);
			// Callers pass a third of the screen size, so each image is shown at half the screen
			// width and height.
			mCoverFlow.setImageWidth((float) (width*1.5));
			mCoverFlow.setImageHeight((float) (height*1.5));
			mCoverFlow.setAdapter(coverImageAdapter);
			mCoverFlow.setSelection(0, true);
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if ((pd != null) && pd.isShowing()) {
				pd.dismiss();
			}
			int width;
			int height;
			// Before API 13, Display has no getSize, so the deprecated getWidth and getHeight are
			// used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getWindowManager().getDefaultDisplay();
				width = display.getWidth();
				height = display.getHeight();
			} else {
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			}
			CoverFlow reflectingCoverFlow=(CoverFlow)findViewById(R.id.coverflowReflect);

			reflectingCoverFlow.setWithReflection(useReflection);

			setupCoverFlow(reflectingCoverFlow,width/3,height/3,useReflection);

			reflectingCoverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(CoverAdapterView<?> parent,View view, int position, long id) {
					// position indexes directories directly, relying on the alignment kept in
					// doInBackground. The chosen path goes through a static field on CurlActivity,
					// so it is set before that activity starts.
					CurlActivity.selectedDirectory=directories.get(position);
					Intent curlIntent = new Intent(SelectDir.this,CurlActivity.class);
					startActivity(curlIntent);
				}

			});
		}//OnPostExecute Ends

	}//Class AsyncThumbnailLoader ends
	/**
	 * The output is borderSize larger on each side. The stroke rectangle traces the outer edge,
	 * and the picture is drawn inset by borderSize in the middle.
	 */
	private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderSize);
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawRect(0, 0, bmp.getWidth() + borderSize*2, bmp.getHeight() + borderSize*2, paint);
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}
	/**
	 * Draws a folder image scaled to the cover, stacks up to six pictures from the listing on it,
	 * then writes the folder name and an entry count.
	 */
	private Bitmap createCoverPage(File[] GalleryList, String selectedDirectory){
		Bitmap cover=null;

		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float dx, dy;
		Canvas canvas=null;
		try {
			Paint p = new Paint();
			p.setDither(true);
			p.setShader(new LinearGradient(0, 0, 0, (float)(metrics.heightPixels/2.5), Color.BLACK, Color.GRAY, Shader.TileMode.MIRROR));
			Bitmap folder = BitmapFactory.decodeResource(getResources(),R.drawable.folder);
			// Example: on a 1080x1920 screen the cover is 432x1280.
			cover = Bitmap.createBitmap((int)(metrics.widthPixels/2.5), (int)(metrics.heightPixels/1.5), config);
			folder=Bitmap.createScaledBitmap(folder, cover.getWidth(), cover.getHeight(), true);
			canvas = new Canvas(cover);
			Matrix rotator = new Matrix();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			canvas.drawBitmap(folder, 0, 0, paint);
			// The first picture sits 14.7% of the cover width in (about 63 px for 432) and 70 px
			// down.
			dx = (float)(canvas.getWidth()*14.7/100);
			dy = 70;
			int imageCount;
			// Only the first six entries of the listing are tried. Entries that fail to decode are
			// skipped, and no later entry takes their place.
			if(GalleryList.length>6)
				imageCount=6;		
			else
				imageCount=GalleryList.length;

			for(int i=0; i < imageCount;i++){				
				Bitmap picture = decodeSampledBitmapFromPath(GalleryList[i].getAbsolutePath(), (int)(metrics.widthPixels/4.5), (int)(metrics.heightPixels/4.5));
				if(picture!=null) {
					Bitmap framedPicture = addWhiteBorder(picture,3);
					// postTranslate adds to the same matrix, so after the first offset each later
					// picture lands 5 px right of and 5 px below the one before, e.g. 63,70 then
					// 68,75.
					rotator.postTranslate(dx, dy);// Offsets each following image from the previous one
					dy=5;
					dx=5;
					canvas.drawBitmap(framedPicture, rotator, null);
					// Both bitmaps are recycled once drawn, because their pixels have already been
					// painted onto the cover.
					framedPicture.recycle();
					picture.recycle();
				}
			}

		} catch (Exception e) {
			// Out-of-memory errors are swallowed, so the text below is still drawn and the cover
			// is returned with whatever pictures made it on.
			Log.e("PhotoBook", e.getMessage());
		} catch (OutOfMemoryError e1) {
		}
		//Folder art generation code.
		Paint mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setColor(Color.WHITE);
		int myFontSize = getResources().getDimensionPixelSize(R.dimen.myFontSize);
		mPaint.setTextSize(myFontSize);    
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setTextSize(myFontSize);
		p.setColor(Color.rgb(239, 228, 176));
		Paint.FontMetrics fm = new Paint.FontMetrics();
		Paint rectPaint = new Paint();
		rectPaint.setColor(gradientColors[0]);
		// The last path segment is the folder name.
		String[] parts = selectedDirectory.split("/");
		if(parts.length > 0){

			float nameWidth = p.measureText(parts[parts.length-1]);
			// The name is centred on (width + 14.7% − 5.9% of width)/2, a point 4.4% of the width
			// right of centre. For 432 px that is about 235, minus half the text width, drawn at y
			// 40.
			canvas.drawText(parts[parts.length-1],(float)(canvas.getWidth()+(float)(canvas.getWidth()*14.7/100)-(float)(canvas.getWidth()*5.9/100))/2-nameWidth/2, 40, p);
			p.setColor(Color.BLACK);
			p.setTextSize((float)(myFontSize*0.75));
			p.setFakeBoldText(false);
			// The count is the number of entries in the folder listing, not only the images. It is
			// right-aligned and placed 12% of the height plus 20 px above the bottom.
			canvas.drawText(GalleryList.length+" Page(s)", canvas.getWidth()-mPaint.measureText(GalleryList.length+" Page(s)"),(float)canvas.getHeight()-(float)(canvas.getHeight()*12/100)-20 ,p);
		}

		return cover;

	}	
}
