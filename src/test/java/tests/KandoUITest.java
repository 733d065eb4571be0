/*
 * Tests the sign-in dialogs that KandoUI shows when the SDK calls back into the KandoJava object
 * the game registered. Each callback is given a container id. The dialog writes the user's answer
 * into that container under keys such as status, email or tosAccepted, and the tests read it back
 * through GetContainerValue. @Before resets the static flags and counters of the shadowed
 * KandoJava, starts the game so that a KandoJava is registered, and makes a fresh container. After
 * an answer the UI polls the SDK, which the tests count through dispatches and completions.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorralio.darwincat.CDAndroidBoot;
import com.zenvoro.kando.KandoJava;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import stubs.ShadowKandoJava;
import stubs.ShadowKandoUIJNI;

/** The SDK's part is played by calling KandoJava's callbacks on the object it was registered with. */
@RunWith(RobolectricTestRunner.class)
public class KandoUITest {
	private KandoJava sdk;
	/**
	 * The container the current dialog writes into. Tests make a new one when reuse could let an
	 * earlier answer be read back.
	 */
	private int container;

	@Before
	public void startTheGame() {
		ShadowKandoJava.loggedIn = false;
		ShadowKandoJava.debugMode = false;
		ShadowKandoJava.eventWaiting = true;
		ShadowKandoJava.dispatches = 0;
		ShadowKandoJava.completions = 0;
		Robolectric.buildActivity(CDAndroidBoot.class).setup();
		sdk = ShadowKandoJava.registered;
		container = sdk.CreateContainer();
	}

	/**
	 * Fails unless the newest dialog is showing, so every press and lookup acts on a visible
	 * dialog.
	 */
	private static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	private static void press(String label) {
		Views.withText(dialogView(), label).performClick();
	}

	private String written(String key) {
		return sdk.GetContainerValue(container, key);
	}

	private static void pressBack() {
		// Back goes to the newest dialog, and the looper is drained so that any work the cancel
		// posts runs before the checks.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuOffersButtonsByLoginStateAndWritesTheChoice() {
		// Button entries are id=label pairs split by |. While logged out, Log on and Create
		// account are enabled and Log off is not; logged in, it is the other way round.
		String buttons = "7=Log on|2=Create account|8=Log off|1=Cancel";
		// Each label paired with the status it has to write: Log on gives 1, Create account 2,
		// Cancel 0. Later, Log off gives 3.
		String[][] choices = { { "Log on", "1" }, { "Create account", "2" }, { "Cancel", "0" } };
		for (String[] choice : choices) {
			container = sdk.CreateContainer();
			sdk.MenuChoiceInfoCallback("Account", "What next?", buttons, container);
			assertTrue(Views.withText(dialogView(), "Log on").isEnabled());
			assertFalse(Views.withText(dialogView(), "Log off").isEnabled());
			press(choice[0]);
			assertEquals(choice[1], written("status"));
			// Pressing any button has to close the dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		ShadowKandoJava.loggedIn = true;
		container = sdk.CreateContainer();
		sdk.MenuChoiceInfoCallback("Account", "What next?", buttons, container);
		assertFalse(Views.withText(dialogView(), "Log on").isEnabled());
		assertFalse(Views.withText(dialogView(), "Create account").isEnabled());
		press("Log off");
		assertEquals("3", written("status"));
	}

	@Test
	public void eachAnswerIsFollowedByOnePollThatCompletes() {
		sdk.ConnectionStatusCallback("Status", "Offline", "0=OK");
		assertEquals(0, ShadowKandoJava.dispatches);
		press("OK");

		assertEquals(1, ShadowKandoJava.dispatches);
		assertEquals(1, ShadowKandoJava.completions);
		assertEquals(KandoJava.DISPATCHER_EVENT_MODE, ShadowKandoJava.lastDispatchContext);
	}

	@Test
	public void logonNeedsAValidEmailAndWritesTheCredentials() {
		// The first text box gets the hint of entry 100 and the second the password of entry 101,
		// in that order.
		sdk.LogonInfoCallback("Log on", "Enter your account", "100=Email|101=Password|0=OK|1=Cancel|2=Create", container);
		List<EditText> boxes = Views.all(dialogView(), EditText.class);
		Button ok = (Button) Views.withText(dialogView(), "OK");
		assertEquals("Email", boxes.get(0).getHint().toString());
		assertFalse(ok.isEnabled());

		boxes.get(0).setText("Player@Example");
		assertFalse(ok.isEnabled());
		boxes.get(0).setText("Player@Example.com");
		assertTrue(ok.isEnabled());
		boxes.get(1).setText("secret");
		ok.performClick();

		assertEquals("Player@Example.com", written("email"));
		assertEquals("secret", written("password"));
		// OK on the logon dialog writes status 3, besides the email and the password.
		assertEquals("3", written("status"));
	}

	@Test
	public void createAccountWritesTheEmail() {
		sdk.NewAccountInfoCallback("New account", "Your email", "100=Email|0=OK|1=Cancel", container);
		Views.all(dialogView(), EditText.class).get(0).setText("cat@example.com");
		press("OK");

		assertEquals("cat@example.com", written("email"));
		assertEquals("1", written("status"));
	}

	@Test
	public void ageGateWritesTheDobAndClampsTheYear() {
		sdk.DOBInfoCallback("Age", "Your birthday", "102=Date of birth|0=OK|1=Cancel", container);
		DatePicker picker = Views.all(dialogView(), DatePicker.class).get(0);
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// A year 150 years back is clamped to the current year minus 100.
		picker.updateDate(year - 150, 0, 1);
		assertEquals(year - 100, picker.getYear());
		picker.updateDate(1990, Calendar.MARCH, 15);
		press("OK");

		// The date is written as month/day/year with two-digit month and day, so 15 March 1990
		// gives 03/15/1990.
		assertEquals("03/15/1990", written("dob"));
		assertEquals("1", written("status"));
	}

	@Test
	public void termsOfServiceWriteAgreement() {
		sdk.TOSAcceptCallback("Terms", "Play nice.", "5=Agree|6=Disagree", container);
		press("Agree");
		assertEquals("true", written("tosAccepted"));

		sdk.TOSAcceptCallback("Terms", "Play nice.", "5=Agree|6=Disagree", container);
		press("Disagree");
		assertEquals("false", written("tosAccepted"));
	}

	@Test
	public void accessPermissionsWriteEachLabelsCheck() {
		int list = sdk.CreateContainer();
		// List entries are keyed 0 and 1, and each holds a label and options joined by |. The
		// labels are looked up as stored strings to give the text of each list row.
		sdk.SetContainerValue(list, "0", "label=ACL_FRIENDS|options=share");
		sdk.SetContainerValue(list, "1", "label=ACL_PROFILE|options=read");
		ShadowKandoJava.storeString("ACL_FRIENDS", "See your friends");
		ShadowKandoJava.storeString("ACL_PROFILE", "Read your profile");

		sdk.AccessControlPermissionCallback("Access", "Allow these?", "3=Accept|4=Deny", list, container);
		ListView items = Views.all(dialogView(), ListView.class).get(0);
		assertEquals("See your friends", items.getAdapter().getItem(0));
		assertEquals("Read your profile", items.getAdapter().getItem(1));
		// Clicking position 1 unchecks the second row. Accept then writes true for the first label
		// and false for the second, so rows start checked.
		items.performItemClick(null, 1, 1);
		press("Accept");
		assertEquals("true", written("ACL_FRIENDS"));
		assertEquals("false", written("ACL_PROFILE"));

		container = sdk.CreateContainer();
		sdk.AccessControlPermissionCallback("Access", "Allow these?", "3=Accept|4=Deny", list, container);
		// Deny writes false for every label, whatever the checks are.
		press("Deny");
		assertEquals("false", written("ACL_FRIENDS"));
		assertEquals("false", written("ACL_PROFILE"));
	}

	@Test
	public void connectionStatusAndLoggedOffShowTheirText() {
		sdk.ConnectionStatusCallback("Status", "You are offline", "0=OK");
		Views.withText(dialogView(), "You are offline");
		press("OK");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		sdk.LoggedOffCallback("Logged off", "See you soon", "0=OK");
		Views.withText(dialogView(), "See you soon");
		press("OK");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Each OK press adds one poll, so two dialogs give two.
		assertEquals(2, ShadowKandoJava.dispatches);
	}

	@Test
	public void platformInfoIsAnsweredWithoutADialog() {
		sdk.PlatformInfoCallback(container);
		// Answered straight into the container with no dialog. The poll comes after a delay, so
		// the looper is advanced 1 ms before counting it.
		assertEquals("3", written("ageGroup"));
		assertEquals("0000000000000000", written("firstPartyPlayerId"));
		assertEquals("4", written("status"));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, ShadowKandoJava.dispatches);
	}

	@Test
	public void busyIndicatorShowsUntilNotBusyAndBackDoesNotCancelIt() {
		sdk.BusyStatusCallback("Signing in", true, 10.0f);
		View busy = dialogView();
		ImageView logo = Views.all(busy, ImageView.class).get(0);
		// The logo's bitmap must have a width greater than zero, which shows that the image
		// actually loaded.
		assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 0);
		assertEquals(1, Views.all(busy, ProgressBar.class).size());
		// The busy text is the message followed by a no-break space.
		Views.withText(busy, "Signing in\u00A0");
		pressBack();
		// Back does not close the busy dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// While busy, one poll runs after 1 ms.
		assertEquals(1, ShadowKandoJava.dispatches);

		sdk.BusyStatusCallback("", false, 0.0f);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once hidden, the dialog is cancelable again, so back is blocked only while busy.
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	}

	@Test
	public void backCancelsWithEachStatesCancelValue() {
		sdk.MenuChoiceInfoCallback("Account", "What next?", "7=Log on|1=Cancel", container);
		pressBack();
		// Back writes each dialog's cancel answer: status 0 for the menu, tosAccepted false, and
		// aclSSO false for the permission dialog with an empty list.
		assertEquals("0", written("status"));

		sdk.TOSAcceptCallback("Terms", "Play nice.", "5=Agree|6=Disagree", container);
		pressBack();
		assertEquals("false", written("tosAccepted"));

		int list = sdk.CreateContainer();
		sdk.AccessControlPermissionCallback("Access", "Allow these?", "3=Accept|4=Deny", list, container);
		pressBack();
		assertEquals("false", written("aclSSO"));

		sdk.LoggedOffCallback("Logged off", "See you soon", "0=OK");
		pressBack();
		// Four back presses give four polls, including the logged-off message that writes nothing.
		assertEquals(4, ShadowKandoJava.dispatches);
	}

	@Test
	public void versionLineShowsOnlyInDebugMode() {
		sdk.ConnectionStatusCallback("Status", "Offline", "0=OK");
		// Without debug mode no view shows the SDK's version text; with debugMode on it is the
		// last child of the message's parent.
		assertTrue(Views.all(dialogView(), TextView.class).stream().noneMatch(v -> "KandoJava stand-in".contentEquals(v.getText())));
		press("OK");

		ShadowKandoJava.debugMode = true;
		sdk.ConnectionStatusCallback("Status", "Offline", "0=OK");
		ViewGroup content = (ViewGroup) Views.withText(dialogView(), "Offline").getParent();
		assertEquals("KandoJava stand-in", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void deInitCancelsTheDialogUnregistersAndStopsPolling() {
		ShadowKandoJava.eventWaiting = false;
		sdk.MenuChoiceInfoCallback("Account", "What next?", "7=Log on|1=Cancel", container);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// DeInit cancels the open menu, which writes status 0, and clears both registrations.
		ShadowKandoUIJNI.registered.KandoUIDeInit();

		assertEquals("0", written("status"));
		assertFalse(dialog.isShowing());
		assertNull(ShadowKandoJava.registered);
		assertNull(ShadowKandoUIJNI.registered);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A full second brings exactly one poll: none runs after deInit apart from that one.
		assertEquals(1, ShadowKandoJava.dispatches);
	}
}
