/*
 * Stand-in for the AdX ad-tracking SDK, which no package registry serves. It only records the
 * install and the events it is given, and answers the device's own id; nothing is sent anywhere.
 */
package com.AdX.tag;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AdXConnect {
	/** What the SDK was given, oldest first. */
	public static final List<String> recorded = new ArrayList<String>();

	public static void getAdXConnectInstance(Context context, boolean update, int logLevel) {
		recorded.add("install " + context.getPackageName() + " update=" + update);
	}

	public static void getAdXConnectEventInstance(Context context, String eventName, String amount, String currency) {
		recorded.add("event " + eventName + " " + amount + " " + currency);
	}

	public static void getAdXConnectEventInstance(Context context, String eventName, String amount, String currency, String extraData) {
		recorded.add("event " + eventName + " " + amount + " " + currency + " " + extraData);
	}

	public static String getAdXDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
