/*
 * Stand-in for the sign-in SDK's native library behind KandoJava, which is not part of this
 * project. A Robolectric shadow in place of the natives that the Java code calls, and no more:
 * containers are a real keyed store; button texts and access-control items are read from the
 * strings passed in, as "key=value" entries joined by "|" (buttons: "7=Log on|1=Cancel", items:
 * "label=ACL_FRIENDS|options=..."); SSOGetString answers a string stored with storeString, or the
 * id itself. Logged-in, debug mode and whether an event waits are flags held here. With an event
 * waiting, a poll finds it and TickUI's poll ends after each answer; without, TickUI polls on.
 */
package stubs;

import com.zenvoro.kando.KandoJava;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(KandoJava.class)
public class ShadowKandoJava {
	/** The object the SDK calls back, from Register to Unregister. */
	public static KandoJava registered = null;
	public static boolean loggedIn = false;
	public static boolean debugMode = false;
	public static boolean eventWaiting = true;
	/** DispatchHandler and SetDispatchEventComplete calls, and the context of the last poll. */
	public static int dispatches = 0;
	public static int completions = 0;
	public static int lastDispatchContext = 0;

	private static final Map<Integer, Map<String, String>> containers = new HashMap<Integer, Map<String, String>>();
	private static final Map<String, String> strings = new HashMap<String, String>();
	private static int nextContainer = 1;

	@RealObject
	private KandoJava realObject;

	public static void storeString(String id, String text) {
		strings.put(id, text);
	}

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

	@Implementation
	protected String GetWrapperVersionString() {
		return "KandoJava stand-in";
	}

	@Implementation
	protected boolean isKandoDebugMode() {
		return debugMode;
	}

	@Implementation
	protected boolean isSSOLoggedIn() {
		return loggedIn;
	}

	@Implementation
	protected int DispatchHandler(int context, KandoJava.DispatchResponseObj info) {
		dispatches++;
		lastDispatchContext = context;
		return eventWaiting ? KandoJava.DISPATCH_WAITING_EVENT : KandoJava.DISPATCH_NOTHING_TO_DISPATCH;
	}

	@Implementation
	protected int SetDispatchEventComplete(int context) {
		completions++;
		return KandoJava.DISPATCH_SUCCESS;
	}

	@Implementation
	protected int CreateContainer() {
		containers.put(nextContainer, new HashMap<String, String>());
		return nextContainer++;
	}

	@Implementation
	protected void DeleteContainer(int containerID) {
		containers.remove(containerID);
	}

	@Implementation
	protected void SetContainerValue(int containerID, String key, String value) {
		Map<String, String> container = containers.get(containerID);
		if (container != null) {
			container.put(key, value);
		}
	}

	@Implementation
	protected void SetContainerIntValue(int containerID, String key, int value) {
		SetContainerValue(containerID, key, Integer.toString(value));
	}

	@Implementation
	protected String GetContainerValue(int containerID, String key) {
		Map<String, String> container = containers.get(containerID);
		return container == null ? null : container.get(key);
	}

	@Implementation
	protected String SSOGetButtonText(String buttons, int id) {
		return entries(buttons).get(Integer.toString(id));
	}

	/** The list holds its items under "0", "1" and on. */
	@Implementation
	protected int SSOGetAccessControlListCount(int list) {
		int count = 0;
		while (GetContainerValue(list, Integer.toString(count)) != null) {
			count++;
		}
		return count;
	}

	@Implementation
	protected void SSOGetAccessControlItem(String item, int containerID) {
		for (Map.Entry<String, String> entry : entries(item).entrySet()) {
			SetContainerValue(containerID, entry.getKey(), entry.getValue());
		}
	}

	@Implementation
	protected String SSOGetString(String id) {
		String text = strings.get(id);
		return text != null ? text : id;
	}

	private static Map<String, String> entries(String text) {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		if (text != null) {
			for (String entry : text.split("\\|")) {
				int equals = entry.indexOf('=');
				if (equals > 0) {
					entries.put(entry.substring(0, equals), entry.substring(equals + 1));
				}
			}
		}
		return entries;
	}
}
