/*
 * Shows the image whose path arrives in the launching intent inside a WebView with built-in pinch
 * zoom, by putting its file URL into a small HTML page. Once the page finishes loading, the whole
 * view grows from nothing to full size over 700 ms around the intent's x, y point. Before the path
 * becomes a URL, its EXIF orientation is read and stored in rotateValue as degrees.
 */
package anuj.PhotoBook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;

public class EffectsandZoom extends Activity {
		
	String savePath = Environment.getExternalStorageDirectory()+"/PhotoBook/Images";
	String path; //Variables to hold image details	
	Bitmap rotatedBitmap;
	int rotateValue; //Rotation value of image obtained from metadata
	String BGSize="100%";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		path=getIntent().getExtras().getString("imagePath");
		// The touch point arrives as int extras and is widened to float for use as the animation
		// pivot; both are final so the anonymous WebViewClient below can capture them.
		final float x=getIntent().getExtras().getInt("x");
		final float y=getIntent().getExtras().getInt("y");
		
		//layout main parameters
		setContentView(R.layout.pic_zoom);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams (
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
				flp.gravity=Gravity.CENTER;
		
		final WebView zoomControl = (WebView) findViewById(R.id.zoomView);
				zoomControl.setLayoutParams(flp);
				rotateValue=getCameraPhotoOrientation(path); //Rotation value from metadata
				zoomControl.getSettings().setBuiltInZoomControls(true);
				zoomControl.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				zoomControl.getSettings().setLoadWithOverviewMode(true);
				zoomControl.getSettings().setUseWideViewPort(true);
				zoomControl.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				zoomControl.setScrollbarFadingEnabled(true);
				// Starting at 25 percent matches the page's viewport initial-scale of 0.25, so the
				// picture opens zoomed out.
				zoomControl.setInitialScale(25);

				path="file://"+path;

				// The image is 100% wide so it fills the viewport width; the viewport limits zoom
				// to between 0.5x and 2.0x.
				String text = "<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width, initial-scale=0.25, minimum-scale=0.5,  maximum-scale=2.0\"><body style = \"text-align:center\"><img src=\"MYIMAGE\" alt=\"pageNo\" width=\"100%\"></body></html>";

				text = text.replace("MYIMAGE", path);
				
				// Cached content is dropped before loading so that any copy the WebView cached
				// earlier is not shown in place of the file.
				zoomControl.clearCache(true);
				zoomControl.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);	
				
				zoomControl.setWebViewClient(new WebViewClient() {
					
					@Override
					public void onPageFinished(WebView view, String url) {
						// Scales X and Y from 0 to 1 with the pivot at absolute pixel position (x,
						// y) in the view.
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,x,y);
						scale.setDuration(700);
						zoomControl.startAnimation(scale);
					}
				});
				
	}
	
	//Method to get specific Exif Parameters from Metadata
		public int getCameraPhotoOrientation(String imagePath){
	        // Defaults to 0 degrees: a missing tag reads as ORIENTATION_NORMAL, and every other
	        // value, including the mirrored ones, falls through the switch unchanged.
	        int rotate = 0;
	        try {
	            File imageFile = new File(imagePath); 

	            ExifInterface exif = new ExifInterface(
	                    imageFile.getAbsolutePath());

	            int orientation = exif.getAttributeInt(
	                    ExifInterface.TAG_ORIENTATION,
	                    ExifInterface.ORIENTATION_NORMAL);
	            
	            switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                rotate = 270;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                rotate = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                rotate = 90;
	                break;
	            }
	            Log.i("RotateImage", "Exif orientation: " + orientation);
	            Log.i("RotateImage", "Rotate value: " + rotate);

	        } catch (Exception e) {
	            // Any failure to open or parse the file is only logged, and 0 is returned.
	            e.printStackTrace();
	        }
	        return rotate;
	    }

}
