// Plain stand-in for the Zubhium crash-report/feedback SDK, written for this project (nothing is sent).
package com.zubhium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class ZubhiumSDK {
	public enum CrashReportingMode { DEFAULT, SILENT }

	private boolean mRegistered;
	private CrashReportingMode mMode = CrashReportingMode.DEFAULT;

	public static ZubhiumSDK getZubhiumSDKInstance(Context c, String secretKey, String buildVersion) {
		return new ZubhiumSDK();
	}

	public void registerUpdateReceiver(Activity a) {
		mRegistered = true;
	}

	public void unRegisterUpdateReceiver() {
		mRegistered = false;
	}

	public boolean isReceiverRegistered() {
		return mRegistered;
	}

	public void setCrashReportingMode(CrashReportingMode pMode) {
		mMode = pMode;
	}

	// No feedback service here: "Send" just dismisses the dialog.
	public void openFeedbackDialog(Activity a) {
		new AlertDialog.Builder(a).setTitle("Feedback").setView(new EditText(a))
				.setPositiveButton("Send", null).setNegativeButton("Cancel", null).show();
	}
}
