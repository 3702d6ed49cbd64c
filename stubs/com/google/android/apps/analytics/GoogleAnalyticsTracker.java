// Stand-in for the Google Analytics tracker: logs what it is given (tag GoogleAnalyticsTracker).
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() { return INSTANCE; }

	/**
	 * Only logs here. AndEngine's real tracker keeps hits and sends them every pDispatchPeriod
	 * seconds.
	 */
	public void start(final String pAccountId, final int pDispatchPeriod, final Context pContext) {
		Log.i(TAG, "start " + pAccountId + " every " + pDispatchPeriod + " s");
	}

	public void trackPageView(final String pPage) { Log.i(TAG, "pageView " + pPage); }

	public void trackEvent(final String pCategory, final String pAction, final String pLabel, final int pValue) {
		Log.i(TAG, "event " + pCategory + " | " + pAction + " | " + pLabel + " | " + pValue);
	}

	public void stop() { Log.i(TAG, "stop"); }
}
