// Plain stand-in for the Google Play in-app billing service interface, written for this project.
// It never sells anything: only a test's own setPurchasedForTest(true) makes it answer "owned".
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {
		private boolean mPurchased;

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
			return b;
		}
	}
}
