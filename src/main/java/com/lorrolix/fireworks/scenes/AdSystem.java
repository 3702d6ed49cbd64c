package com.lorrolix.fireworks.scenes;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorrolix.fireworks.Defaults;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * One banner at the bottom of the game's frame layout, asked for a new ad at an interval while
 * scenes report their time.
 */
public class AdSystem {

	private static final float AD_REFRESH_SECONDS = 30f;

	private final BaseGame mBaseGame;
	private FrameLayout mFrameLayout;
	private AdView mAdView;
	private float mSecondsSinceRequest;

	public AdSystem(BaseGame pBaseGame) {
		mBaseGame = pBaseGame;
	}

	public void setFrameLayout(FrameLayout pFrameLayout) {
		mFrameLayout = pFrameLayout;
	}

	/** Places the banner at the bottom centre and asks for an ad, unless one is shown already. */
	public void autoAdPosition(final String pAdUnitId) {
		mBaseGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView != null || mFrameLayout == null || !Defaults.SHOW_ADS) return;
				mAdView = new AdView(mBaseGame, AdSize.BANNER, pAdUnitId);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				mFrameLayout.addView(mAdView, params);
				mAdView.loadAd(new AdRequest());
				mSecondsSinceRequest = 0;
			}
		});
	}

	/** Asks the shown banner for a new ad each time the interval has passed. */
	public void alternateAds(float pSecondsElapsed) {
		mSecondsSinceRequest += pSecondsElapsed;
		if (mSecondsSinceRequest >= AD_REFRESH_SECONDS) {
			mSecondsSinceRequest = 0;
			mBaseGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdView != null) mAdView.loadAd(new AdRequest());
				}
			});
		}
	}

	public void removeAdView() {
		mBaseGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdView == null) return;
				if (mFrameLayout != null) mFrameLayout.removeView(mAdView);
				mAdView = null;
			}
		});
	}
}
