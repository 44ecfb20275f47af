package com.lormelia.imageeffectslibrary;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Pixel effects for photos. Every effect returns a new ARGB_8888 bitmap and leaves its
 * source bitmap unchanged. Pixels are handled as int arrays read with getPixels and
 * written with setPixels.
 */
public class ImageEffects {

	/** Height in pixels of the transparent gap between an image and its reflection. */
	private static final int REFLECTION_GAP = 4;

	/** Luminance weights used by greyscale and sepia. */
	private static final double LUMA_RED = 0.299;
	private static final double LUMA_GREEN = 0.587;
	private static final double LUMA_BLUE = 0.114;

	/** Static helpers only. */
	private ImageEffects() {
	}

	/**
	 * Converts to luminance grey (0.299 R + 0.587 G + 0.114 B), keeping alpha.
	 * The resources are not used.
	 */
	public static Bitmap doGreyscale(Bitmap src, Resources res) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = readPixels(src);
		for(int i = 0; i < pixels.length; i++){
			int p = pixels[i];
			int grey = luminance(p);
			pixels[i] = (p & 0xff000000) | (grey << 16) | (grey << 8) | grey;
		}
		return writePixels(src, pixels, width, height);
	}

	/** Turns each colour channel c into 255 - c, keeping alpha. */
	public static Bitmap doInvert(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = readPixels(src);
		for(int i = 0; i < pixels.length; i++){
			// Flipping the low 24 bits gives 255 - c for R, G and B and leaves alpha alone.
			pixels[i] = pixels[i] ^ 0x00ffffff;
		}
		return writePixels(src, pixels, width, height);
	}

	/**
	 * Puts each channel through its own gamma curve,
	 * out = min(255, (int)(255 * pow(c / 255, 1 / gamma) + 0.5)), keeping alpha.
	 */
	public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] redTable = gammaTable(red);
		int[] greenTable = gammaTable(green);
		int[] blueTable = gammaTable(blue);
		int[] pixels = readPixels(src);
		for(int i = 0; i < pixels.length; i++){
			int p = pixels[i];
			int r = redTable[(p >> 16) & 0xff];
			int g = greenTable[(p >> 8) & 0xff];
			int b = blueTable[p & 0xff];
			pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		return writePixels(src, pixels, width, height);
	}

	/**
	 * Turns the hue by the given angle in degrees, keeping alpha. The colour is rotated
	 * about the grey axis of RGB space, so greys stay grey; channels are clamped to 0..255.
	 */
	public static Bitmap tintImage(Bitmap src, int degree) {
		int width = src.getWidth();
		int height = src.getHeight();
		double angle = Math.toRadians(degree % 360);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double third = (1.0 - cos) / 3.0;
		double axis = Math.sqrt(1.0 / 3.0) * sin;
		// Rotation matrix about the unit vector (1, 1, 1) / sqrt(3). A positive angle moves
		// red towards green, the same direction as increasing HSV hue.
		double diagonal = cos + third;
		double behind = third - axis;
		double ahead = third + axis;
		int[] pixels = readPixels(src);
		for(int i = 0; i < pixels.length; i++){
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			int newR = clamp((int) (diagonal * r + behind * g + ahead * b + 0.5));
			int newG = clamp((int) (ahead * r + diagonal * g + behind * b + 0.5));
			int newB = clamp((int) (behind * r + ahead * g + diagonal * b + 0.5));
			pixels[i] = (p & 0xff000000) | (newR << 16) | (newG << 8) | newB;
		}
		return writePixels(src, pixels, width, height);
	}

	/**
	 * Sepia style toning: grey = luminance, then each channel is grey + depth * its weight,
	 * clamped to 0..255, keeping alpha.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		int width = src.getWidth();
		int height = src.getHeight();
		double addRed = depth * red;
		double addGreen = depth * green;
		double addBlue = depth * blue;
		int[] pixels = readPixels(src);
		for(int i = 0; i < pixels.length; i++){
			int p = pixels[i];
			int grey = luminance(p);
			int r = clamp((int) (grey + addRed));
			int g = clamp((int) (grey + addGreen));
			int b = clamp((int) (grey + addBlue));
			pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		return writePixels(src, pixels, width, height);
	}

	/**
	 * Adds a reflection below the image: the source, a 4 pixel transparent gap, then the
	 * lower half of the source mirrored vertically and faded from alpha 0x70 to 0.
	 */
	public static Bitmap applyReflection(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int reflectionHeight = height / 2;
		int reflectionTop = height + REFLECTION_GAP;
		int totalHeight = reflectionTop + reflectionHeight;

		int[] pixels = readPixels(src);
		Bitmap result = newBitmap(src, width, totalHeight);
		result.setPixels(pixels, 0, width, 0, 0, width, height);

		if(reflectionHeight > 0){
			// The bottom reflectionHeight rows of the source, last row first.
			int[] mirrored = new int[width * reflectionHeight];
			for(int row = 0; row < reflectionHeight; row++){
				System.arraycopy(pixels, (height - 1 - row) * width, mirrored, row * width, width);
			}
			result.setPixels(mirrored, 0, width, 0, reflectionTop, width, reflectionHeight);

			// DST_IN keeps the reflection scaled by the gradient's alpha.
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, reflectionTop, 0, totalHeight,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, reflectionTop, width, totalHeight, paint);
		}
		return result;
	}

	/** Engraving: 3x3 kernel {{-2,0,0},{0,2,0},{0,0,0}}, factor 1, offset 95. */
	public static Bitmap engrave(Bitmap src) {
		double[][] kernel = {
				{-2, 0, 0},
				{0, 2, 0},
				{0, 0, 0}
		};
		return convolve(src, kernel, 1, 95);
	}

	/**
	 * Smoothing: 3x3 weighted average with every weight 1 except the centre, which is
	 * value; factor value + 8, offset 1.
	 */
	public static Bitmap smooth(Bitmap src, double value) {
		double[][] kernel = {
				{1, 1, 1},
				{1, value, 1},
				{1, 1, 1}
		};
		return convolve(src, kernel, value + 8, 1);
	}

	/** Mean removal (sharpening): kernel {{-1,-1,-1},{-1,9,-1},{-1,-1,-1}}, factor 1, offset 0. */
	public static Bitmap applyMeanRemoval(Bitmap src) {
		double[][] kernel = {
				{-1, -1, -1},
				{-1, 9, -1},
				{-1, -1, -1}
		};
		return convolve(src, kernel, 1, 0);
	}

	/**
	 * Applies a 3x3 kernel to R, G and B of every pixel not on the 1 pixel border:
	 * sum / factor + offset, clamped to 0..255. Alpha is the centre pixel's alpha and
	 * border pixels are copied unchanged. Neighbours are always read from the source.
	 */
	private static Bitmap convolve(Bitmap src, double[][] kernel, double factor, double offset) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = readPixels(src);
		// Starting from a copy leaves the border pixels as they were.
		int[] out = in.clone();
		double k00 = kernel[0][0], k01 = kernel[0][1], k02 = kernel[0][2];
		double k10 = kernel[1][0], k11 = kernel[1][1], k12 = kernel[1][2];
		double k20 = kernel[2][0], k21 = kernel[2][1], k22 = kernel[2][2];
		for(int y = 1; y < height - 1; y++){
			int above = (y - 1) * width;
			int row = y * width;
			int below = (y + 1) * width;
			for(int x = 1; x < width - 1; x++){
				int p00 = in[above + x - 1], p01 = in[above + x], p02 = in[above + x + 1];
				int p10 = in[row + x - 1], p11 = in[row + x], p12 = in[row + x + 1];
				int p20 = in[below + x - 1], p21 = in[below + x], p22 = in[below + x + 1];

				double sumR = k00 * ((p00 >> 16) & 0xff) + k01 * ((p01 >> 16) & 0xff) + k02 * ((p02 >> 16) & 0xff)
						+ k10 * ((p10 >> 16) & 0xff) + k11 * ((p11 >> 16) & 0xff) + k12 * ((p12 >> 16) & 0xff)
						+ k20 * ((p20 >> 16) & 0xff) + k21 * ((p21 >> 16) & 0xff) + k22 * ((p22 >> 16) & 0xff);
				double sumG = k00 * ((p00 >> 8) & 0xff) + k01 * ((p01 >> 8) & 0xff) + k02 * ((p02 >> 8) & 0xff)
						+ k10 * ((p10 >> 8) & 0xff) + k11 * ((p11 >> 8) & 0xff) + k12 * ((p12 >> 8) & 0xff)
						+ k20 * ((p20 >> 8) & 0xff) + k21 * ((p21 >> 8) & 0xff) + k22 * ((p22 >> 8) & 0xff);
				double sumB = k00 * (p00 & 0xff) + k01 * (p01 & 0xff) + k02 * (p02 & 0xff)
						+ k10 * (p10 & 0xff) + k11 * (p11 & 0xff) + k12 * (p12 & 0xff)
						+ k20 * (p20 & 0xff) + k21 * (p21 & 0xff) + k22 * (p22 & 0xff);

				int r = clamp((int) (sumR / factor + offset));
				int g = clamp((int) (sumG / factor + offset));
				int b = clamp((int) (sumB / factor + offset));
				out[row + x] = (p11 & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
		return writePixels(src, out, width, height);
	}

	/** Builds the 256 entry lookup table of one channel's gamma curve. */
	private static int[] gammaTable(double gamma) {
		int[] table = new int[256];
		double exponent = 1.0 / gamma;
		for(int c = 0; c < 256; c++){
			int value = (int) (255.0 * Math.pow(c / 255.0, exponent) + 0.5);
			table[c] = clamp(value);
		}
		return table;
	}

	/** Luminance grey level of one pixel, 0..255. */
	private static int luminance(int pixel) {
		int r = (pixel >> 16) & 0xff;
		int g = (pixel >> 8) & 0xff;
		int b = pixel & 0xff;
		return clamp((int) (LUMA_RED * r + LUMA_GREEN * g + LUMA_BLUE * b));
	}

	/** Limits a channel value to 0..255. */
	private static int clamp(int value) {
		if(value < 0){
			return 0;
		}
		if(value > 255){
			return 255;
		}
		return value;
	}

	/** Reads all pixels of the bitmap as ARGB ints, row by row. */
	private static int[] readPixels(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/** Creates an empty ARGB_8888 bitmap with the source's density. */
	private static Bitmap newBitmap(Bitmap src, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setDensity(src.getDensity());
		return result;
	}

	/** Creates a new ARGB_8888 bitmap holding the given pixels. */
	private static Bitmap writePixels(Bitmap src, int[] pixels, int width, int height) {
		Bitmap result = newBitmap(src, width, height);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
