// Plain stand-in for the AdBuddiz interstitial ad SDK, written for this project: counts, shows nothing.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	private static final AdBuddiz INSTANCE = new AdBuddiz();
	private boolean mCached;
	private int mShown;

	public static AdBuddiz getInstance() {
		return INSTANCE;
	}

	public void cacheAds(Activity a) {
		mCached = true;
	}

	public void onStart(Activity a) {
		mCached = true;
	}

	public void showAd() {
		if (mCached) mShown++;
	}

	public boolean isCached() {
		return mCached;
	}

	public int getShownCount() {
		return mShown;
	}
}
