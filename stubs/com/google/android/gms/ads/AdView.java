// Stand-in for the mobile ads SDK's AdView: contacts no ad service, loads nothing and draws
// nothing; it only takes up the space of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		// Nothing to do: no ad service is contacted.
	}

	public void loadAd(AdRequest adRequest) {
		// Nothing to do: no ad service is contacted.
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (mAdSize != null) {
			float density = getResources().getDisplayMetrics().density;
			w = Math.round(mAdSize.widthDp * density);
			h = Math.round(mAdSize.heightDp * density);
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
