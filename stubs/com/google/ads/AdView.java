// Stand-in for the AdMob SDK: a banner view that logs and counts the ads asked for (tag AdView);
// no ad is fetched.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final String mAdUnitId;
	private int mRequestCount;

	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
		mAdUnitId = pAdUnitId;
	}

	public void loadAd(final AdRequest pRequest) {
		mRequestCount++;
		Log.i("AdView", "loadAd " + mAdUnitId + " #" + mRequestCount);
	}

	public int getRequestCount() { return mRequestCount; }
}
