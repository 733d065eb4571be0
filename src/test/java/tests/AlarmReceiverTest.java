/*
 * Checks the alarm broadcast receiver under Robolectric. A broadcast carrying a message and an id
 * posts a notification under that id, and tapping it opens CDAndroidBoot. A broadcast without a
 * message posts nothing and logs an error instead. Each test idles the main looper after sending,
 * because the broadcast is delivered there.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorralio.darwincat.CDAlarmReceiver;
import com.dorralio.darwincat.CDAndroidBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void alarmPostsANotificationThatOpensTheGame() throws Exception {
		Intent alarm = new Intent(context, CDAlarmReceiver.class).putExtra("message", "Your cat is hungry").putExtra("id", 5);
		context.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		// Looked up by the id extra, 5, so the receiver has to post under the id it was given.
		Notification notification = shadowOf(notifications).getNotification(5);
		assertEquals("Darwin Cat", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your cat is hungry", notification.extras.getString(Notification.EXTRA_TEXT));
		// Sending the content intent records an activity start, which the next line reads back.
		notification.contentIntent.send();
		Intent opened = shadowOf(context).getNextStartedActivity();
		assertEquals(CDAndroidBoot.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void alarmWithoutMessagePostsNothing() {
		context.sendBroadcast(new Intent(context, CDAlarmReceiver.class).putExtra("id", 5));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, shadowOf(notifications).size());
		// The first log entry under this tag has to end with the text written for a missing
		// message.
		assertTrue(ShadowLog.getLogsForTag("DorraLio").get(0).msg.endsWith("message is null!"));
	}
}
