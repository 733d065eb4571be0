/*
 * Stand-in for the game engine, the native library behind CDAndroidNativeCalls, which is not part
 * of this project. A Robolectric shadow in place of the natives that the Java code calls: each
 * call is only recorded, so a run can read what reached the engine.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorralio.darwincat.CDAndroidNativeCalls;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(CDAndroidNativeCalls.class)
public class ShadowCDAndroidNativeCalls {
	/** Every call that reached the engine, oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void deliverBundle(int messageType, Bundle bundle) {
		calls.add("deliverBundle " + messageType + " " + bundle);
	}

	@Implementation
	protected static void onCreate(Activity activity, Bundle savedInstanceState) {
		calls.add("onCreate " + activity.getClass().getSimpleName());
	}

	@Implementation
	protected static void onStart(Activity activity) {
		calls.add("onStart " + activity.getClass().getSimpleName());
	}

	@Implementation
	protected static void onResume() {
		calls.add("onResume");
	}

	@Implementation
	protected static void onPause() {
		calls.add("onPause");
	}

	@Implementation
	protected static void onStop() {
		calls.add("onStop");
	}

	@Implementation
	protected static void onDestroy() {
		calls.add("onDestroy");
	}

	@Implementation
	protected static void onSaveInstanceState(Bundle saved) {
		calls.add("onSaveInstanceState");
	}

	@Implementation
	protected static void onActivityResult(Activity activity, int messageType, int resultCode, Intent data) {
		calls.add("onActivityResult " + messageType + " " + resultCode);
	}
}
