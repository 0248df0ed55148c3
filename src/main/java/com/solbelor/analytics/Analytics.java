/*
 * Keeps one static device description and a session start time; endSession logs the device with
 * the elapsed milliseconds and then resets the start to zero.
 */
package com.solbelor.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
	public static String device;
	public static long sessionStart;

	public static void init(Context context, String deviceId, String model, String osVersion,
			String appVersion) {
		device = deviceId + "/" + model + "/" + osVersion + "/" + appVersion;
	}

	public static void startSession(Context context) {
		sessionStart = System.currentTimeMillis();
	}

	public static void endSession(Context context) {
		Log.i("Analytics", device + " " + (System.currentTimeMillis() - sessionStart));
		sessionStart = 0;
	}
}
