package is.welrira.snabbit;

import android.os.AsyncTask;

import is.welrira.snabbit.world.LevelController;

/** Loads the levels in the background, then lets the activity leave the loading screen */
public class Loader extends AsyncTask<Object, Void, Void> {
	@Override
	protected Void doInBackground(Object... params) {
		try {
			LevelController.load(GameVars.activity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		GameVars.activity.onCustomLoadDone();
	}
}
