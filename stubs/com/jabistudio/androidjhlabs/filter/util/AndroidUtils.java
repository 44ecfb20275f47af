// Stand-in for the Android port's AndroidUtils: turns a Drawable into an ARGB int[] for the
// filters.
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AndroidUtils {

	/** Returns the drawable's pixels row by row (stride = width); a BitmapDrawable's own bitmap is read directly. */
	public static int[] drawableToIntArray(Drawable d) {
		Bitmap bitmap = null;
		if (d instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		}
		if (bitmap == null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			if (w <= 0 || h <= 0) {
				return new int[0];
			}
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, w, h);
			d.draw(canvas);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
