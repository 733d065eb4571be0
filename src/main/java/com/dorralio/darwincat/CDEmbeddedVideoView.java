/*
 * Plays a video inside a chosen rectangle on top of CDAndroidBoot's current view, as a
 * support-library Fragment. The static playVideo closes any open video, packs the URL, start time
 * and rectangle into arguments, and adds a new instance. That instance then builds its VideoView
 * in onCreateView and starts playback in onStart. Chapter lists, the parent activity, the live
 * instance and the layout are static, so they are shared across instances. Chapters must therefore
 * be added before playVideo for prev/next buttons to appear. closeEmbeddedVideo removes the
 * instance on the UI thread and tells native code the view is closed.
 */
package com.dorralio.darwincat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class CDEmbeddedVideoView extends Fragment {
    private static final String TAG = CDEmbeddedVideoView.class.getSimpleName();
    /**
     * When true, every lifecycle step and chapter call is logged at debug level.
     */
    private static final boolean DEBUG = true;
	private VideoView videoView = null;
	private int duration = 0;
	private boolean hasDuration = false;
	private MediaController mediaController = null;
	private int position = 0;
	private static final String ACTION_PLAY = "com.dorralio.darwincat.video.PLAY";
	/**
	 * These three lists are parallel by index and hold milliseconds once addChapter has converted
	 * them. Only chapterStartTimes is read by the playback code.
	 */
	private static List<String> chapterTitles = new ArrayList<String>();
	private static List<Integer> chapterStartTimes = new ArrayList<Integer>();
	private static List<Integer> chapterDurations = new ArrayList<Integer>();
    /**
     * Replaced by each onCreateView and brought to the front in onStart.
     */
    private static RelativeLayout mLayout = null;
    private static CDAndroidBoot mParentActivity = null;
    private static CDEmbeddedVideoView mInstance = null;
    /**
     * Guards mParentActivity and mInstance between playVideo, addEmbeddedVideoView and
     * closeEmbeddedVideo.
     */
    private static Object mLock = new Object();
	
    // We're on the UI thread at this point.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		if (DEBUG) Log.d(TAG,"onCreateView");
		// Get parent activity
		Activity parentActivity = getActivity();

		videoView = new VideoView(parentActivity);
		// A VideoView draws on its own surface. Putting that surface on top keeps the picture
		// above the activity's window content.
		videoView.setZOrderOnTop(true);
		
		// Set UI element locations from bundle
	    Bundle bundle = this.getArguments();
	    int posX = bundle.getInt("posX",-1);
	    int posY = bundle.getInt("posY",-1);
	    int width = bundle.getInt("width",-1);
	    int height = bundle.getInt("height",-1);
		  
		RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		  RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins shrink a MATCH_PARENT child to the requested rectangle. For example, a 1000x600
		// container with posX 100, posY 50, width 400 and height 300 gives margins of 100 left, 50
		// top, 500 right and 250 bottom: exactly a 400x300 box.
		parentLayoutParams.leftMargin = posX;
		parentLayoutParams.topMargin = posY;
		parentLayoutParams.rightMargin = container.getWidth() - (posX+width);
		parentLayoutParams.bottomMargin = container.getHeight() - (posY+height);
		
		mLayout = new RelativeLayout(getActivity());
		mLayout.addView(videoView, parentLayoutParams);
		return mLayout;
	}
	
	// Index of the last chapter started at or before the current position, or -1.
	private int getCurrentChapter() {
		int ret = -1;
		if (videoView != null) {
			int vpos = videoView.getCurrentPosition();
			// A position exactly at a chapter start counts as that chapter. For example, starts 0,
			// 30000 and 60000 at positions 45000 and 30000 give 1; position 0 gives 0.
			for (int i=0; i<chapterStartTimes.size() && vpos >= chapterStartTimes.get(i); i++) {
				ret = i;
			}
		}
		return ret;		
	}
	
	@Override
	public void onStart()
	{
		if (DEBUG) Log.d(TAG,"onStart()");
		super.onStart();
		if (videoView != null) {
			Log.i(TAG, "Found videoView");
	        Bundle bundle = this.getArguments();
	        String action = bundle.getString("ACTION");
	        // Only the play action loads a video; any other ACTION leaves the view empty.
	        if (action.equals(ACTION_PLAY)) {
		        String videoURL = bundle.getString("url");
		        // startAt is given in seconds; for example, 12 becomes 12000 ms.
		        final int videoStart = bundle.getInt("startAt") * 1000;
		        Log.i(TAG, "Playing video " + videoURL + " at " + videoStart + "ms");
		        videoView.setVideoPath(videoURL); 
		        mediaController = new MediaController(getActivity());
		        mediaController.setAnchorView(videoView);
		        // The buttons are wired only if chapters exist when onStart runs. Chapters added
		        // afterwards get no prev/next buttons until the fragment starts again.
		        if (chapterStartTimes.size() > 0) {
		        	mediaController.setPrevNextListeners(new View.OnClickListener() {
								public void onClick(View v) {
									int curChapter = getCurrentChapter();
									// Next jumps to the following chapter's start and does nothing
									// in the last chapter or before the first start. For example,
									// with starts 0, 30000 and 60000 at position 45000, it seeks
									// to 60000; at 70000 it stays put.
									if (curChapter >= 0 && curChapter < chapterStartTimes.size()-1) {
										videoView.seekTo(chapterStartTimes.get(curChapter+1));
									}
								}
					        }
		        		, new View.OnClickListener() {
								public void onClick(View v) {
									int curChapter = getCurrentChapter();
									// Previous seeks to the start of the chapter before the
									// current one, not the current chapter's own start; in chapter
									// 0 it does nothing.
									if (curChapter > 0) {
										videoView.seekTo(chapterStartTimes.get(curChapter-1));
									}
								}
					        }
		        	);
		        }
		        videoView.setMediaController(mediaController);
		        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (DEBUG) Log.d(TAG,"onPrepared()");
						// Re-anchoring after preparation and after every size change keeps the
						// controller placed against the view's current bounds.
						mediaController.setAnchorView(videoView);
						mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
							public void onVideoSizeChanged(MediaPlayer mediaPlayer,
									int width, int height) {
								mediaController.setAnchorView(videoView);
							}
						});
						duration = videoView.getDuration();
						hasDuration = true;
						if (DEBUG) Log.d(TAG,"Duration = " + duration + "ms Seeking to " + videoStart + "ms");
				        // The saved position, or else the start offset, is applied only once the player
				        // is prepared.
				        videoView.seekTo(position > 0 ? position : videoStart);
					}
		        });
		        videoView.start();
		        // Raises this layout above its siblings so the video sits over the rest of the
		        // parent view.
		        mLayout.bringToFront();
	        }
		} else {
			Log.e(TAG, "DID NOT find videoView");
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		if (DEBUG) Log.d(TAG,"onSaveInstanceState()");
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
        	// Position is saved in milliseconds under "Position", the same key onViewStateRestored
        	// reads back; it is kept for onPrepared in case onStart loads the video again.
        	position = videoView.getCurrentPosition();
        	savedInstanceState.putInt("Position", position);
        	if (DEBUG) Log.d(TAG,"Position = " + position);
        	videoView.pause();
        }
    }
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		if (DEBUG) Log.d(TAG,"onViewStateRestored()");
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
        	// getInt returns 0 if the key is absent, which leaves onPrepared to seek to startAt.
        	this.position = savedInstanceState.getInt("Position");
        	if (DEBUG) Log.d(TAG,"Position = " + position);
	        // The seek is issued immediately as well as being kept in position for the later
	        // onPrepared seek.
	        videoView.seekTo(position);
		}
	}
	
    /**
     * Removes the tracked instance, if any, and nulls mInstance, so a second call is a no-op.
     * closeEmbeddedVideo runs it on the UI thread; playVideo runs it under mLock.
     */
    private static void internalCloseEmbeddedVideoView() {
        if (mParentActivity != null && mInstance != null) {
			mParentActivity.getSupportFragmentManager().beginTransaction().remove(mInstance).commit();
			mInstance = null;
        }
	}        
    
    /**
     * The lock covers only the posting; removal and the native notice run later on the UI thread.
     * The notice with "isOpen" = 0 is sent whenever a parent activity is known, even if no video
     * was open.
     */
    public static void closeEmbeddedVideo() {
    	synchronized(mLock) {
	        if (mParentActivity != null) {
		        mParentActivity.runOnUiThread(new Runnable() {
					public void run() {
				    	internalCloseEmbeddedVideoView();
				    	
						Bundle bundle = new Bundle();
						bundle.putInt("isOpen", 0);
				    	CDAndroidNativeCalls.deliverBundle(CDAndroidNativeCalls.ANDROID_DELIVER_EMBEDDED_VIDEO_VIEW, bundle);
					}
		        });
	        }
    	}
	}  
	
    public static void clearChapters() {
        if (DEBUG) Log.d(TAG,"clearChapters()");
    	chapterTitles.clear();
    	chapterStartTimes.clear();
    	chapterDurations.clear();
    }
    
	/**
	 * Times arrive in seconds and are stored in milliseconds; for example, 90 becomes 90000. Start
	 * times must be added in ascending order, because getCurrentChapter stops at the first start
	 * beyond the position.
	 */
	public static void addChapter(String inTitle, int inStartTime, int inDuration) {
        if (DEBUG) Log.d(TAG,"addChapter(\""+inTitle+"\", "+inStartTime+", "+inDuration+")");
        chapterTitles.add(inTitle);
		chapterStartTimes.add(inStartTime * 1000);
		chapterDurations.add(inDuration * 1000);
	}

	/**
	 * Only a CDAndroidBoot parent is handled. It becomes the shared mParentActivity, the old video
	 * is removed, and the new one goes into the current view or, failing that, its parent.
	 */
	public static void playVideo(Activity parentActivity, Bundle extras, int posX, int posY, int width, int height) {
		if (DEBUG) Log.d(TAG,"playVideo()");
		
		if (parentActivity instanceof CDAndroidBoot) {
			final CDAndroidBoot fragParentActivity = (CDAndroidBoot)parentActivity;
			
			// Close an already open video stream
	    	synchronized(mLock) {
				mParentActivity = fragParentActivity;
				internalCloseEmbeddedVideoView();
	    	}
			
			final View parentView = fragParentActivity.getCurrentView();
			if (parentView instanceof ViewGroup) {
				addEmbeddedVideoView(fragParentActivity, (ViewGroup)parentView, extras, posX, posY, width, height);
			} else {
				// Fall back to the parent of the current view
				View tagParentView = (View)parentView.getParent();
				if (tagParentView instanceof ViewGroup) {
					addEmbeddedVideoView(fragParentActivity, (ViewGroup)tagParentView, extras, posX, posY, width, height);
				} else {
					if (DEBUG) Log.d(TAG, "playVideo() - no current view or its parent is a viewgroup");
				}	
			}
		} else
			if (DEBUG) Log.d(TAG, "playVideo() - parentActivity isn't a CDAndroidBoot, this shouldn't be!");
	}

	// Adds a new instance, playing the extras in the given rectangle, to viewGroup
	private static void addEmbeddedVideoView(CDAndroidBoot parentActivity, ViewGroup viewGroup, Bundle extras, int posX, int posY, int width, int height) {
		// The Bundle copy constructor takes the caller's mappings, so the keys added below do not
		// alter extras.
		Bundle bundle = new Bundle(extras);
		bundle.putString("ACTION", ACTION_PLAY);
		bundle.putInt("posX", posX);
		bundle.putInt("posY", posY);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		CDEmbeddedVideoView fragment = new CDEmbeddedVideoView();
		fragment.setArguments(bundle);
		// The fragment is placed in the container with viewGroup's id, which becomes the container
		// onCreateView measures. commit is asynchronous, so the view is built later on the UI
		// thread.
		parentActivity.getSupportFragmentManager().beginTransaction().add(viewGroup.getId(), fragment).commit();
		synchronized(mLock) {
			mInstance = fragment;
		}
	}
}
