/*
 * Tests the video that CDEmbeddedVideoView lays over the game view. It covers placement in a given
 * rectangle, the start position, chapter seeking, restoring after recreation, closing, and showing
 * nothing for a parent that is not the game. Chapters and the open video are static, so @Before
 * clears the chapters and @After closes the video and drains the main looper. Because every test
 * idles the looper after playVideo or close, the checks only see the result once that work has
 * run.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dorralio.darwincat.CDAndroidBoot;
import com.dorralio.darwincat.CDAndroidNativeCalls;
import com.dorralio.darwincat.CDEmbeddedVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.ShadowCDAndroidNativeCalls;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoViewTest {
	private ActivityController<CDAndroidBoot> game;
	private CDAndroidBoot boot;
	private ViewGroup gameView;
	/**
	 * Extras shared by every play call: the url and a start position of 5 seconds.
	 */
	private final Bundle extras = new Bundle();

	@Before
	public void startTheGame() {
		CDEmbeddedVideoView.clearChapters();
		game = Robolectric.buildActivity(CDAndroidBoot.class).setup();
		boot = game.get();
		gameView = (ViewGroup) boot.getCurrentView();
		extras.putString("url", "https://example.com/trailer.mp4");
		extras.putInt("startAt", 5);
	}

	@After
	public void closeTheVideo() {
		CDEmbeddedVideoView.closeEmbeddedVideo();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private VideoView play() {
		// The rectangle is left 10, top 20, width 160 and height 90. The margins below check this:
		// right = width - (10+160), bottom = height - (20+90).
		CDEmbeddedVideoView.playVideo(boot, extras, 10, 20, 160, 90);
		shadowOf(Looper.getMainLooper()).idle();
		List<VideoView> videoViews = Views.all(gameView, VideoView.class);
		// play() asserts exactly one VideoView each time, so calling it twice checks that a second
		// play replaces the first instead of adding another.
		assertEquals(1, videoViews.size());
		return videoViews.get(0);
	}

	@Test
	public void videoPlaysInTheRectangleFromStartAt() {
		VideoView videoView = play();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

		assertEquals("https://example.com/trailer.mp4", shadowOf(videoView).getVideoPath());
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(gameView.getWidth() - 170, params.rightMargin);
		assertEquals(gameView.getHeight() - 110, params.bottomMargin);
		shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
		// A startAt of 5 becomes a seek to 5000 ms once the player is prepared.
		assertEquals(5000, videoView.getCurrentPosition());
	}

	@Test
	public void positionIsRestoredInTheRecreatedGame() {
		// 42000 ms is the position that has to survive the saved bundle.
		play().seekTo(42000);
		Bundle saved = new Bundle();
		// Left and saved, then back, so that the close after the test goes through its manager.
		game.pause().stop().saveInstanceState(saved).restart().resume();
		// A new activity built from the saved bundle acts as the recreated game; the video has to
		// come back inside its view.
		CDAndroidBoot again = Robolectric.buildActivity(CDAndroidBoot.class).setup(saved).get();

		VideoView restored = Views.all(again.getCurrentView(), VideoView.class).get(0);
		shadowOf(restored).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(42000, restored.getCurrentPosition());
	}

	@Test
	public void nextAndPreviousSeekToChapters() {
		// Chapters start at 0, 30 and 60 seconds. From 45 s, next goes to 60000, the following
		// chapter. Prev goes to 0, the previous chapter's start, not 30, the start of the current
		// one.
		CDEmbeddedVideoView.addChapter("Intro", 0, 30);
		CDEmbeddedVideoView.addChapter("Hunt", 30, 30);
		CDEmbeddedVideoView.addChapter("Nap", 60, 60);
		VideoView videoView = play();

		videoView.seekTo(45000);
		Views.pressChapterButton(videoView, "next");
		assertEquals(60000, videoView.getCurrentPosition());
		videoView.seekTo(45000);
		Views.pressChapterButton(videoView, "prev");
		assertEquals(0, videoView.getCurrentPosition());
	}

	@Test
	public void closeTakesTheVideoAwayAndTellsTheEngine() {
		play();
		// Played twice, so closing after a replacement must still leave no VideoView.
		play();
		CDEmbeddedVideoView.closeEmbeddedVideo();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, Views.all(gameView, VideoView.class).size());
		List<String> calls = ShadowCDAndroidNativeCalls.calls;
		// The last engine call has to be a bundle holding isOpen=0 under the embedded-video
		// message type.
		assertEquals("deliverBundle " + CDAndroidNativeCalls.ANDROID_DELIVER_EMBEDDED_VIDEO_VIEW + " Bundle[{isOpen=0}]",
				calls.get(calls.size() - 1));
	}

	@Test
	public void parentOtherThanTheGameShowsNothing() {
		// A plain Activity instead of CDAndroidBoot; neither its window nor the game view may get
		// a video.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		CDEmbeddedVideoView.playVideo(other, extras, 10, 20, 160, 90);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Views.all(other.getWindow().getDecorView(), VideoView.class).isEmpty());
		assertTrue(Views.all(gameView, VideoView.class).isEmpty());
	}
}
