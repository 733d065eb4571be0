/*
 * Drives CDAndroidBoot through Robolectric and checks what the engine calls and AdXConnect
 * received, both recorded in static lists. The @Before method empties both lists, because they
 * live for the whole JVM and would otherwise keep entries from earlier tests.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.AdX.tag.AdXConnect;
import com.dorralio.darwincat.CDAdXGlue;
import com.dorralio.darwincat.CDAndroidBoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubs.ShadowCDAndroidNativeCalls;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
	@Before
	public void clear() {
		ShadowCDAndroidNativeCalls.calls.clear();
		AdXConnect.recorded.clear();
	}

	@Test
	public void startHandsEveryLifecycleStepToTheEngine() {
		// setup runs create, start, postCreate, resume and visible, which produces the first three
		// engine calls in the list checked below.
		ActivityController<CDAndroidBoot> controller = Robolectric.buildActivity(CDAndroidBoot.class).setup();
		CDAndroidBoot boot = controller.get();
		assertTrue(boot.getCurrentView().isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, boot.getRequestedOrientation());
		// Only the install reported during onCreate is expected, with update=false.
		assertEquals(Arrays.asList("install com.dorralio.darwincat update=false"), AdXConnect.recorded);

		Intent request = new Intent(Intent.ACTION_PICK);
		boot.startActivityForResult(request, 7);
		// The result reaches onActivityResult with request code 7 and RESULT_OK, which is -1,
		// giving the entry "onActivityResult 7 -1".
		shadowOf(boot).receiveResult(request, Activity.RESULT_OK, new Intent());
		// Saving comes before pause here, so onSaveInstanceState sits ahead of onPause in the
		// expected list.
		controller.saveInstanceState(new Bundle()).pause().stop().destroy();

		assertEquals(Arrays.asList("onCreate CDAndroidBoot", "onStart CDAndroidBoot", "onResume",
				"onActivityResult 7 -1", "onSaveInstanceState", "onPause", "onStop", "onDestroy"),
				ShadowCDAndroidNativeCalls.calls);
	}

	@Test
	public void adXRecordsEventsAndAnswersTheDeviceId() {
		CDAndroidBoot boot = Robolectric.buildActivity(CDAndroidBoot.class).setup().get();
		// ANDROID_ID is set first so that getDeviceID below has a known answer.
		Settings.Secure.putString(boot.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		CDAdXGlue glue = new CDAdXGlue();
		// A second glue on the same activity; the expected list shows it reports update=true,
		// because the first start already wrote the first-run setting checked in the last test.
		glue.onCreate(boot, null);
		glue.connectEventInstance("Sale", "4.99", "USD");
		glue.connectEventInstanceExtra("Level", "0", "USD", "level=3");

		assertEquals(Arrays.asList("install com.dorralio.darwincat update=false",
				"install com.dorralio.darwincat update=true", "event Sale 4.99 USD", "event Level 0 USD level=3"),
				AdXConnect.recorded);
		assertEquals("a1b2c3d4", glue.getDeviceID());
	}

	@Test
	public void firstRunCookieIsWrittenOnTheFirstStart() {
		CDAndroidBoot boot = Robolectric.buildActivity(CDAndroidBoot.class).setup().get();
		SharedPreferences settings = boot.getSharedPreferences("CDAdXGlue", Activity.MODE_PRIVATE);
		assertTrue(settings.contains("CDAdXGlue_First_Run"));
		// contains above proves the key exists, so the default true cannot hide a missing value.
		assertFalse(settings.getBoolean("CDAdXGlue_First_Run", true));
	}
}
