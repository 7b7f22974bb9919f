package Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Network access for the screens: whether the device is online and plain GET calls to the service.
 */
public final class HttpManager {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Returns the body of a 200 answer, and "error" for any other answer or a failed call.
	 */
	public static String GetData(String uri) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(uri));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				return out.toString("UTF-8");
			}
			response.getEntity().getContent().close();
		} catch (Exception e) {
			HelpingFunctions.ErrorLog("HttpManager", e.toString());
		}
		return "error";
	}

	public static void LogCall(String userId, String message) {
		Log.e("HttpManager", "User " + userId + ": " + message);
	}
}
