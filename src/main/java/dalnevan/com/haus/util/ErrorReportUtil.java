/*
 * Gathers context about a failed network call and posts it as an error report to the application's
 * own server. reportCommunicationError builds a map with the signed-in user, the app version and
 * build, the network state, a readable device name, the request URL and parameters, and a copy of
 * the AjaxStatus fields. It then serialises that map with Gson and sends it, together with the raw
 * response, through HausQuery. The private helpers only supply values for that map.
 */
package dalnevan.com.haus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalnevan.com.haus.MainApplication;
import dalnevan.com.haus.component.HausQuery;
import dalnevan.com.haus.constant.RoutesConst;

import org.apache.http.Header;

public class ErrorReportUtil {

	/**
	 * When activity is null, the version and network entries are left out but the report is still
	 * sent. status is read without a null check, so callers must always pass one.
	 */
	public static void reportCommunicationError(Activity activity, String url, Map<String, Object> params, AjaxStatus status, String object) {
		Map<String, Object> dataToSend = new HashMap<>();

		if (MainApplication.userVO != null)
			dataToSend.put("user", MainApplication.userVO);

		if (activity != null) {
			// A NameNotFoundException drops only the two version entries, and the rest of the
			// report goes on being built.
			try {
				PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				dataToSend.put("haus_version", pInfo.versionName);
				dataToSend.put("haus_build", String.valueOf(pInfo.versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			dataToSend.put("network_status", getStatusData(activity));
		}

		dataToSend.put("device_name", getDeviceName());

		dataToSend.put("url", url);
		dataToSend.put("params", params);

		// Copying the AjaxStatus fields into a plain holder gives Gson a fixed set of public
		// fields to serialise.
		StatusVO statusVO = new StatusVO();
		statusVO.code = status.getCode();
		statusVO.duration = status.getDuration();
		statusVO.error = status.getError();
		statusVO.headers = status.getHeaders();
		statusVO.message = status.getMessage();
		statusVO.time = status.getTime();

		dataToSend.put("status", statusVO);

		String urlToSend = RoutesConst.getBaseApplicationURL() + "async/error-report";

		Map<String, Object> data = new HashMap<String, Object>();
		// The whole map travels as one JSON string under data, and the response body is sent
		// beside it unchanged.
		data.put("data", new Gson().toJson(dataToSend));
		data.put("response", object);

		HausQuery.query(activity, urlToSend, null, "async/error-report", data, true);
	}

	private static Map<String, Object> getStatusData(Activity activity) {
		Map<String, Object> networkInfo = new HashMap<>();
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		boolean isMobile = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

		networkInfo.put("is_connected", isConnected);
		networkInfo.put("is_wifi", isWiFi);
		networkInfo.put("is_mobile", isMobile);

		return networkInfo;
	}

	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix test is case-sensitive. With manufacturer "abc", model "abc phone 2" yields
		// "Abc Phone 2", while model "Z1" yields "Abc Z1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases the first letter after each run of whitespace. Non-letters before that letter
	 * keep the flag set, so "2nd gen" becomes "2Nd Gen". Null or empty input is returned
	 * unchanged.
	 */
	private static String capitalize(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		char[] arr = str.toCharArray();
		boolean capitalizeNext = true;
		StringBuilder phrase = new StringBuilder();
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase.append(Character.toUpperCase(c));
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase.append(c);
		}

		return phrase.toString();
	}

	private static class StatusVO {
		public int code;
		public long duration;
		public String error;
		public List<Header> headers;
		public String message;
		public Date time;
	}
}
