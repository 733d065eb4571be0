/*
 * Wraps calls to the AdX SDK for one activity. onCreate must run first: it stores the activity
 * that every other method passes to AdXConnect, and it reports whether this is the first launch.
 * First-launch state lives in a private SharedPreferences file.
 */
package com.dorralio.darwincat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.AdX.tag.AdXConnect;

public class CDAdXGlue {
	/**
	 * Stays null until onCreate runs; the event and device-ID methods pass it straight to
	 * AdXConnect.
	 */
	private Activity mActivity;

	private static final String TAG = "CDAdXGlue";
    private static final boolean DEBUG = false;

    private static final String FIRST_RUN_COOKIE = "CDAdXGlue_First_Run";

    public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;
        // The preferences file is named after TAG and only ever holds FIRST_RUN_COOKIE, whose
        // stored value is never read; only its presence matters.
        SharedPreferences ADXsettings = mActivity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        // The key is written, as false, on the first run; once it exists, AdX is told of an update.
        boolean update = ADXsettings.contains(FIRST_RUN_COOKIE);
        if (!update) {
            SharedPreferences.Editor editor = ADXsettings.edit();
            editor.putBoolean(FIRST_RUN_COOKIE, false);
            editor.commit();
        }
		AdXConnect.getAdXConnectInstance(mActivity, update, 0);				
	}

	public void connectEventInstance(String eventName, String amount, String currency) {
		AdXConnect.getAdXConnectEventInstance(mActivity, eventName, amount, currency);
	}

	public void connectEventInstanceExtra(String eventName, String amount, String currency, String extraData) {
		AdXConnect.getAdXConnectEventInstance(mActivity, eventName, amount, currency, extraData);
	}
	
	public String getDeviceID() {
		return AdXConnect.getAdXDeviceID(mActivity);
	}

}
