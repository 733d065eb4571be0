/*
 * Tests CDVideoViewActivity, the full-screen player the game opens through
 * CDVideoViewActivity.playVideo. @Before clears the static chapter list, starts the game, calls
 * playVideo with a url, a 12-second start and progress texts, and keeps the intent that was
 * started. Each test builds the activity from that intent. The checks cover the progress dialog
 * shown until the player is prepared or fails, the seek to the start position, chapter buttons
 * that toast the chapter title, and keeping the position across leaving and recreation.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.dorralio.darwincat.CDAndroidBoot;
import com.dorralio.darwincat.CDVideoViewActivity;
import com.dorralio.darwincat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
	private Intent intent;

	@Before
	public void playFromTheGame() {
		CDVideoViewActivity.clearChapters();
		CDAndroidBoot boot = Robolectric.buildActivity(CDAndroidBoot.class).setup().get();
		Bundle extras = new Bundle();
		extras.putString("url", "https://example.com/intro.mp4");
		extras.putInt("startAt", 12);
		extras.putString("progressTitle", "Intro");
		extras.putString("progressLoadingMsg", "Loading...");
		CDVideoViewActivity.playVideo(boot, extras);
		// The intent captured here has to target CDVideoViewActivity, which the first test checks.
		intent = shadowOf(boot).getNextStartedActivity();
	}

	@Test
	public void videoPlaysFromStartAtOncePrepared() {
		assertEquals(CDVideoViewActivity.class.getName(), intent.getComponent().getClassName());
		CDVideoViewActivity activity = Robolectric.buildActivity(CDVideoViewActivity.class, intent).setup().get();
		VideoView videoView = activity.findViewById(R.id.videoview);
		Dialog progress = ShadowDialog.getLatestDialog();

		assertEquals("https://example.com/intro.mp4", shadowOf(videoView).getVideoPath());
		assertTrue(progress.isShowing());
		assertEquals("Intro", shadowOf(progress).getTitle());
		// The user cannot dismiss the progress; only prepare or an error takes it away.
		assertFalse(shadowOf(progress).isCancelable());

		shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(progress.isShowing());
		// A startAt of 12 becomes 12000 ms.
		assertEquals(12000, videoView.getCurrentPosition());
	}

	@Test
	public void loadErrorTakesTheProgressAway() {
		CDVideoViewActivity activity = Robolectric.buildActivity(CDVideoViewActivity.class, intent).setup().get();
		VideoView videoView = activity.findViewById(R.id.videoview);
		Dialog progress = ShadowDialog.getLatestDialog();

		// A load error has to dismiss the progress just as prepare does.
		shadowOf(videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(progress.isShowing());
	}

	@Test
	public void nextAndPreviousSeekToChaptersAndShowTheirTitles() {
		CDVideoViewActivity.addChapter("Intro", 0, 30);
		CDVideoViewActivity.addChapter("Hunt", 30, 30);
		CDVideoViewActivity.addChapter("Nap", 60, 60);
		CDVideoViewActivity activity = Robolectric.buildActivity(CDVideoViewActivity.class, intent).setup().get();
		VideoView videoView = activity.findViewById(R.id.videoview);

		// From 45 s, inside Hunt (30 to 60), next goes to Nap at 60 s and toasts "Nap". Next again
		// in the last chapter stays at 60 s. Prev from 45 s goes to Intro at 0, and prev again in
		// the first chapter stays at 0.
		videoView.seekTo(45000);
		Views.pressChapterButton(videoView, "next");
		assertEquals(60000, videoView.getCurrentPosition());
		assertEquals("Nap", ShadowToast.getTextOfLatestToast());
		Views.pressChapterButton(videoView, "next");
		assertEquals(60000, videoView.getCurrentPosition());

		videoView.seekTo(45000);
		Views.pressChapterButton(videoView, "prev");
		assertEquals(0, videoView.getCurrentPosition());
		assertEquals("Intro", ShadowToast.getTextOfLatestToast());
		Views.pressChapterButton(videoView, "prev");
		assertEquals(0, videoView.getCurrentPosition());
	}

	@Test
	public void positionIsKeptOnReturnAndRestoredOnRecreate() {
		ActivityController<CDVideoViewActivity> controller = Robolectric.buildActivity(CDVideoViewActivity.class, intent).setup();
		VideoView videoView = controller.get().findViewById(R.id.videoview);
		videoView.seekTo(42000);
		Bundle saved = new Bundle();
		// Leaving and returning within the same activity; the prepare after resume has to seek
		// back to 42 s, not to startAt.
		controller.pause().stop().saveInstanceState(saved).restart().resume();
		shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(42000, videoView.getCurrentPosition());

		CDVideoViewActivity again = Robolectric.buildActivity(CDVideoViewActivity.class, intent).setup(saved).get();
		VideoView restored = again.findViewById(R.id.videoview);
		// The recreated player is at 42 s both before and after prepare, so the saved position
		// takes the place of startAt 12.
		assertEquals(42000, restored.getCurrentPosition());
		shadowOf(restored).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(42000, restored.getCurrentPosition());
	}
}
