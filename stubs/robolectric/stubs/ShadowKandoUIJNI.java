/*
 * Stand-in for the sign-in SDK's native library behind KandoUIJNI, which is not part of this
 * project. A Robolectric shadow: it holds the object it was registered with, the one that the
 * SDK calls KandoUIDeInit on, until Unregister.
 */
package stubs;

import com.zenvoro.kandoui.KandoUIJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(KandoUIJNI.class)
public class ShadowKandoUIJNI {
	public static KandoUIJNI registered = null;

	@RealObject
	private KandoUIJNI realObject;

	@Implementation
	protected void Register() {
		registered = realObject;
	}

	@Implementation
	protected void Unregister() {
		if (registered == realObject) {
			registered = null;
		}
	}
}
