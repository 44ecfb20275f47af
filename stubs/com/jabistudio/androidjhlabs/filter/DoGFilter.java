// Stand-in for the Android port's DoGFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.DoGFilter.
package com.jabistudio.androidjhlabs.filter;

public class DoGFilter {

	private final com.jhlabs.image.DoGFilter mFilter = new com.jhlabs.image.DoGFilter();

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
