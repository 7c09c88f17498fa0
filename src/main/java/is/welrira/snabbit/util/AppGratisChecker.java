/*
 * Runs an HTTP GET off the UI thread and, when the trimmed response is exactly "y", switches to
 * the UI thread to remove ads, showing a congratulation toast only while ads are still enabled.
 */
package is.welrira.snabbit.util;

import android.os.AsyncTask;
import android.widget.Toast;

import is.welrira.snabbit.GameVars;

public class AppGratisChecker extends AsyncTask <Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {
		
		if(isGratisPromotion()){
			
			/*
			 * Show the unlock message and remove ads on the UI thread
			 */
			GameVars.activity.runOnUiThread(new Runnable(){
				public void run(){
					if(GameVars.adsEnabled){
						Toast.makeText(GameVars.activity, "Congratulations, you unlocked full ad free version thanks to AppGratis!", Toast.LENGTH_LONG).show();
					}
					GameVars.activity.removeAds();
				}
			});
		}
		
		return null;
	}
	
	private static boolean isGratisPromotion(){
		boolean gratisPromotion = false;
		try{
			String responseString = Utils.executeHttpGet("http://promo.example/appgratis");
			
			if(responseString.trim().equals("y"))
				gratisPromotion = true;
			
		}catch (Exception e){
			// Any exception, including the NullPointerException from trim on a null response, is
			// swallowed here, so every failure leaves the result false.
			e.printStackTrace();
		}
		
		return gratisPromotion;
	}

}
