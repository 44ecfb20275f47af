// Stand-in for the Android port's HSBAdjustFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.HSBAdjustFilter.
package com.jabistudio.androidjhlabs.filter;

public class HSBAdjustFilter {

	private final com.jhlabs.image.HSBAdjustFilter mFilter = new com.jhlabs.image.HSBAdjustFilter();

	public void setHFactor(float value) {
		mFilter.setHFactor(value);
	}

	public void setSFactor(float value) {
		mFilter.setSFactor(value);
	}

	public void setBFactor(float value) {
		mFilter.setBFactor(value);
	}

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
