/*
 * Static helpers: checking whether a package is installed, applying the game font to text views,
 * and fetching a URL's body over HTTP.
 */
package is.welrira.snabbit.util;

import android.content.pm.PackageManager;
import android.widget.TextView;

import is.welrira.snabbit.GameVars;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utils {

	public static boolean isAppInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which becomes
			// false.
			GameVars.activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setPusabFont(TextView... views) {
		// Null entries are skipped, so callers may pass views that are absent from a layout.
		for (TextView v : views)
			if (v != null)
				v.setTypeface(GameVars.fontTypeface);
	}

	/** The body of a GET; anything but 200 is an IOException */
	public static String executeHttpGet(String url) throws ClientProtocolException, IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// The body is read before the status check; UTF-8 is used when the response names no
		// charset.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		// Only 200 passes; any other status, even another 2xx, throws.
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException(response.getStatusLine() + " from " + url);
		return body;
	}
}
