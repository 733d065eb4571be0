/*
 * Exercises KandoJava directly on a plain activity with no UI attached. GetConfigPath(true) gives
 * the external storage directory only when storage is mounted writable. Otherwise it falls back,
 * like GetConfigPath(false), to the app's files directory. Debug callbacks reach the registered
 * listener or are dropped when the listener is null, and a menu callback here shows no dialog.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.zenvoro.kando.KandoJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KandoJavaTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void configPathIsExternalStorageOnlyWhenAllowedAndMounted() {
		KandoJava kando = new KandoJava(activity, null, null);
		String files = activity.getFilesDir().getAbsolutePath();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), kando.GetConfigPath(true));
		assertEquals(files, kando.GetConfigPath(false));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// A read-only mount counts as unavailable, so the files directory is returned.
		assertEquals(files, kando.GetConfigPath(true));
	}

	@Test
	public void callbacksReachTheirListenerOrAreDropped() {
		final List<String> debug = new ArrayList<String>();
		KandoJava kando = new KandoJava(activity, new KandoJava.DebugCallback() {
			public void DebugInfoCallback(String tag, String message) {
				debug.add(tag + ": " + message);
			}
		}, null);

		kando.DebugInfoCallback("SSO", "connected");
		kando.MenuChoiceInfoCallback("Account", "Choose", "1=Cancel", 1);
		// With a null debug listener the call must not throw and must not reach the other object's
		// listener, which keeps debug at one entry.
		new KandoJava(activity, null, null).DebugInfoCallback("SSO", "dropped");

		assertEquals(1, debug.size());
		assertEquals("SSO: connected", debug.get(0));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
