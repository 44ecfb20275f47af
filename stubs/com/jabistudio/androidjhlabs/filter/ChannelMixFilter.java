// Stand-in for the Android port's ChannelMixFilter: int[] pixel API that hands the maths on to
// com.jhlabs.image.ChannelMixFilter.
package com.jabistudio.androidjhlabs.filter;

public class ChannelMixFilter {

	private final com.jhlabs.image.ChannelMixFilter mFilter = new com.jhlabs.image.ChannelMixFilter();

	public void setIntoR(int value) {
		mFilter.setIntoR(value);
	}

	public void setIntoG(int value) {
		mFilter.setIntoG(value);
	}

	public void setIntoB(int value) {
		mFilter.setIntoB(value);
	}

	public int[] filter(int[] argbPixels, int width, int height) {
		return PixelRoundTrip.apply(mFilter, argbPixels, width, height);
	}
}
