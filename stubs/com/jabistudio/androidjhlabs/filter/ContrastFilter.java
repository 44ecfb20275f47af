// Stand-in for the Android port's ContrastFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.ContrastFilter.
package com.jabistudio.androidjhlabs.filter;

public class ContrastFilter {

	private final com.jhlabs.image.ContrastFilter mFilter = new com.jhlabs.image.ContrastFilter();

	public void setBrightness(float value) {
		mFilter.setBrightness(value);
	}

	public void setContrast(float value) {
		mFilter.setContrast(value);
	}

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
