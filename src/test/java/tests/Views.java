/*
 * Searches a view tree the way a user would. all collects every view of a type in a depth-first
 * walk, root first. withText returns the first TextView in that order whose text matches exactly,
 * or fails the test. pressChapterButton clicks a media controller button found by its framework
 * id.
 */
package tests;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Finds what a user would see and press. */
final class Views {
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself counts, so a VideoView passed as root finds itself.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	static TextView withText(View root, String text) {
		for (TextView view : all(root, TextView.class)) {
			// contentEquals compares character by character against the CharSequence, so styled
			// text also matches.
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** Presses the media controller's "next" or "prev" button. */
	static void pressChapterButton(VideoView videoView, String name) {
		// The controller is read by reflection from VideoView's private field mMediaController.
		MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
		// The name is resolved as an id in the android package, so "next" and "prev" are the
		// framework's own button ids.
		controller.findViewById(Resources.getSystem().getIdentifier(name, "id", "android")).performClick();
	}
}
