// Stand-in helper for the Android port of the jhlabs filters: the one shared round trip that
// runs a desktop com.jhlabs.image filter over an ARGB int[] through a BufferedImage.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

final class PixelRoundTrip {

	private PixelRoundTrip() {
	}

	/** Runs op over the pixels (row by row, stride = width) and returns a new array of the result. */
	static int[] apply(BufferedImageOp op, int[] argbPixels, int width, int height) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, width, height, argbPixels, 0, width);
		BufferedImage dst = op.filter(src, null);
		return dst.getRGB(0, 0, width, height, null, 0, width);
	}
}
