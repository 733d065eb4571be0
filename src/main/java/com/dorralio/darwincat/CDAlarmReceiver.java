/*
 * Turns an alarm broadcast into a user notification. The text comes from the intent's "message"
 * extra and the notification id from its "id" extra. Tapping the notification brings CDAndroidBoot
 * forward. A partial wake lock is held from entry until the notification is posted or skipped.
 */
package com.dorralio.darwincat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class CDAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU awake while the notification is built; it is released at the end of both
		// the message and the null-message branches.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();
		
        Bundle bundle = intent.getExtras();
		String message = bundle.getString("message");
		// getInt gives 0 when "id" is absent, so alarms without an id all post under 0 and each
		// replaces the previous one.
		int notificationID = bundle.getInt("id");
		
		if(message != null){
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(context);
			        mBuilder.setSmallIcon(R.drawable.ic_launcher);
			        mBuilder.setContentTitle(context.getString(R.string.app_name));
			        mBuilder.setContentText(message);
			        mBuilder.setDefaults(Notification.DEFAULT_ALL);
			        // Red notification light (0xRRGGBB, no alpha)
			        mBuilder.setLights(0xFF0000, 300, 2000);
			        
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, CDAndroidBoot.class);
			// With CLEAR_TOP and SINGLE_TOP together, an existing CDAndroidBoot in the task is
			// reused: activities above it are closed and it receives the intent in onNewIntent
			// instead of a new instance being created.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent, and each call updates it in place. Since resultIntent has no extras,
			// all notifications open the activity the same way.
			PendingIntent contentIntent = PendingIntent.getActivity(
					context,
					0,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id from the intent extras lets the notification be updated later on.
			mNotificationManager.notify(notificationID, mBuilder.build());

			Log.i("DorraLio", "CDAlarmReceiver.onReceive() " + "added notification \"" + message + "\" notificationId = " + notificationID);
	} else {
		Log.i("DorraLio", "CDAlarmReceiver.onReceive() message is null!");
	}

		wl.release();
	}
}
