/*
 * App-wide object holding a modified bitmap and a page index that starts at 0.
 */
package anuj.PhotoBook;

import android.app.Application;
import android.graphics.Bitmap;

public class PhotoBookApp extends Application {
    
	public Bitmap modified;
	public int currentPage=0;
}
