// Plain stand-in for the Google Play in-app billing service interface, written for this project.
// It never sells anything: only a test's own setPurchasedForTest(true) makes it answer "owned".
// For an item not owned it hands out the intent of Google Play's purchase screen, as Play does.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {
		private final Context mContext;
		private boolean mPurchased;

		/** The service runs in Google Play's own process: this is its context */
		public Stub(Context pContext) {
			mContext = pContext;
		}

		public static IInAppBillingService asInterface(IBinder b) {
			return b instanceof IInAppBillingService ? (IInAppBillingService) b : null;
		}

		public IBinder asBinder() {
			return this;
		}

		public void setPurchasedForTest(boolean pPurchased) {
			mPurchased = pPurchased;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", mPurchased ? 7 : 0);
			if (!mPurchased)
				b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, new Intent("com.android.vending.billing.PURCHASE")
						.setPackage("com.android.vending").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}
	}
}
