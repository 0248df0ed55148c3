/*
 * Reads the device id, model and OS release from android.os.Build; the app version is the fixed
 * string "1.0".
 */
package com.solbelor.util;

import android.os.Build;

public class DeviceInfo {
	public static String getDeviceId() {
		return Build.SERIAL;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion() {
		return "1.0";
	}
}
