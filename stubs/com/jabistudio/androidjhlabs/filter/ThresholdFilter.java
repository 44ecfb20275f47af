// Stand-in for the Android port's ThresholdFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.ThresholdFilter.
package com.jabistudio.androidjhlabs.filter;

public class ThresholdFilter {

	private final com.jhlabs.image.ThresholdFilter mFilter = new com.jhlabs.image.ThresholdFilter();

	public void setLowerThreshold(int value) {
		mFilter.setLowerThreshold(value);
	}

	public void setUpperThreshold(int value) {
		mFilter.setUpperThreshold(value);
	}

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
