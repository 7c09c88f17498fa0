// Plain stand-in for the Giftiz rewards SDK, written for this project: observable static state only.
package com.purplebrain.giftiz.sdk;

import android.app.Activity;

public class GiftizSDK {
	private static boolean sResumed;
	private static int sMissions;
	private static float sPurchases;

	public static void onPauseMainActivity(Activity a) {
		sResumed = false;
	}

	public static void onResumeMainActivity(Activity a) {
		sResumed = true;
	}

	public static void missionComplete(Activity a) {
		sMissions++;
	}

	public static void inAppPurchase(Activity a, float pAmount) {
		sPurchases += pAmount;
	}

	public static boolean isResumed() {
		return sResumed;
	}

	public static int getMissionsCompleted() {
		return sMissions;
	}

	public static float getPurchaseTotal() {
		return sPurchases;
	}

	public static void reset() {
		sResumed = false;
		sMissions = 0;
		sPurchases = 0;
	}
}
