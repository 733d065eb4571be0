/*
 * The host's part of a start by hand: runs CDAndroidBoot under Robolectric through create, start
 * and resume with the stand-ins, and prints what reached the engine stand-in.
 */
package stubs;

import com.dorralio.darwincat.CDAndroidBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		Robolectric.buildActivity(CDAndroidBoot.class).create().start().resume();
		for (String call : ShadowCDAndroidNativeCalls.calls) {
			System.out.println("engine: " + call);
		}
	}
}
