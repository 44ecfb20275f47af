// Stand-in for the Android port's EmbossFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.EmbossFilter.
package com.jabistudio.androidjhlabs.filter;

public class EmbossFilter {

	private final com.jhlabs.image.EmbossFilter mFilter = new com.jhlabs.image.EmbossFilter();

	public void setAzimuth(float value) {
		mFilter.setAzimuth(value);
	}

	public void setElevation(float value) {
		mFilter.setElevation(value);
	}

	public void setBumpHeight(float value) {
		mFilter.setBumpHeight(value);
	}

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
