package is.welrira.snabbit.util;

import android.content.Intent;

import is.welrira.snabbit.GameVars;

/**
 * Plain stand-in: Facebook sign-in is a service this build does not have, so the player is never
 * signed in and is told so.
 */
public class FacebookController {
	private static FacebookController instance;

	public static FacebookController getInstance() {
		if (instance == null)
			instance = new FacebookController();
		return instance;
	}

	public void tryLogin() {
		GameVars.activity.showShortToast("Facebook sign-in is not available");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
