/*
 * Plays a video URL handed over in an intent bundle inside a VideoView with a media controller,
 * and shows a non-cancellable progress dialog until the media is prepared or fails. Callers fill
 * the static chapter lists with clearChapters and addChapter, then call playVideo, which starts
 * this activity with the play action and the bundle. onStart reads "url" and "startAt" from that
 * bundle. When chapters exist, the controller's next and previous buttons seek to neighbouring
 * chapter starts and show that chapter's title. The playhead is saved with the instance state, and
 * onPrepared seeks back to it.
 */
package com.dorralio.darwincat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class CDVideoViewActivity extends Activity
{
	private static final String ACTION_PLAY = "com.dorralio.darwincat.video.PLAY";
	private static final String EXTRAS = "com.dorralio.darwincat.video.EXTRAS";
	private static final String TAG = CDVideoViewActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	private VideoView videoView = null;
	/**
	 * Set in onPrepared from VideoView.getDuration, in milliseconds, and hasDuration turns true at
	 * the same time.
	 */
	private int duration = 0;
	private boolean hasDuration = false;
	private ProgressDialog progressDialog = null;
	private MediaController mediaController = null;
	/**
	 * Saved playhead in milliseconds; while it is zero, onPrepared seeks to startAt instead.
	 */
	private int position = 0;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
	        if (DEBUG) Log.v (TAG, "adding settings for Honeycomb...");
	        
	        if (getActionBar() != null)
	        	getActionBar().setDisplayHomeAsUpEnabled(true);
        }
  
        videoView = (VideoView) findViewById(R.id.videoview);
        
		if (videoView == null)
		{
			Log.e(TAG, "DID NOT find videoView");
		}

		Intent intent = getIntent();
        
		// The intent must carry the EXTRAS bundle that playVideo puts there, and its
		// "progressTitle" and "progressLoadingMsg" strings fill the dialog.
		Bundle extras = intent.getBundleExtra(EXTRAS);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(extras.getString("progressTitle"));
		progressDialog.setMessage(extras.getString("progressLoadingMsg"));
		// The dialog cannot be cancelled. Only onPrepared, an error or onDestroy dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
    }
    
    /**
     * Returns the index of the last chapter that starts at or before the playhead, or -1. This
     * assumes ascending start times. With starts 0, 30000 and 90000, positions 45000 and 30000
     * give 1, and position 0 gives 0.
     */
    private int getCurrentChapter()
    {
    	int ret = -1;
    	
    	if (videoView != null)
    	{
    		int position = videoView.getCurrentPosition();
    		
    		for (int i = 0; i < chapterStartTimes.size(); i ++)
    		{
    			if (position >= chapterStartTimes.get(i))
    			{
    				ret = i;
    			}
    			else
    			{
    				break;
    			}
    		}
    	}
    	
    	return ret;
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		if (DEBUG) Log.v(TAG, "gonna start");

		if (videoView != null)
		{
			if (DEBUG) Log.v(TAG, "okay, videoView is good");

			Intent intent = getIntent();
			
			String action = intent.getAction();
			Bundle extras = intent.getBundleExtra(EXTRAS);

			// Only the play action set by playVideo loads a video.
			if (action.equals(ACTION_PLAY))
			{
				if (DEBUG) Log.v(TAG, "gonna triggered");
				if (DEBUG) Log.v(TAG, "extras url:" + extras.getString("url"));
				
				String videoURL = extras.getString("url");
				
				// startAt arrives in seconds, and seekTo takes milliseconds, so a startAt of 12
				// becomes 12000.
				final int videoStart = extras.getInt("startAt") * 1000;
				
				videoView.setVideoPath(videoURL);

				// set up media controller
				mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
				
				// With no chapters added, the controller gets no next or previous listeners.
				if (chapterStartTimes.size() > 0)
				{
					// define method for clicking next and prev buttons
					mediaController.setPrevNextListeners(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							int curChapter = getCurrentChapter();
							
							// Next works only from a known chapter that is not the last. With
							// three chapters, chapter 1 seeks to chapter 2's start, while chapter
							// 2 or -1 does nothing.
							if (curChapter >= 0 && curChapter < chapterStartTimes.size() - 1)
							{
								videoView.seekTo(chapterStartTimes.get(curChapter + 1));
								Toast toast = Toast.makeText(CDVideoViewActivity.this, chapterTitles.get(curChapter + 1), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
								toast.show();
							}
						}
					}, 
					new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							int curChapter = getCurrentChapter();
							
							// Previous seeks to the start of the chapter before the current one,
							// not to the current chapter's own start. From chapter 0, or before
							// any chapter, it does nothing.
							if (curChapter > 0)
							{
								videoView.seekTo(chapterStartTimes.get(curChapter - 1));
								Toast toast = Toast.makeText(CDVideoViewActivity.this, chapterTitles.get(curChapter - 1), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
								toast.show();
							}
						}
					});
				}
				
				videoView.setMediaController(mediaController);

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}

						duration = videoView.getDuration();
						if (DEBUG) Log.v(TAG, "duration from startplayer:" + duration);

						hasDuration = true;
						
						// This seek runs on every prepare, so the saved position, or else startAt,
						// takes effect once the media is ready.
						videoView.seekTo(position > 0 ? position : videoStart);
					}
				});

				// An error dismisses the dialog too; false lets VideoView show its error message.
				videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra)
					{
						progressDialog.dismiss();
						return false;
					}
				});

				videoView.start();
			}
		}
		else
		{
			Log.e(TAG, "DID NOT find videoView");
		}
	}
    
	@Override
	public void onSaveInstanceState(Bundle myInstanceState)
	{
		super.onSaveInstanceState(myInstanceState);
		// Position is stored in milliseconds under "Position", and kept for onPrepared in case
		// onStart loads the video again.
		position = videoView.getCurrentPosition();
		myInstanceState.putInt("Position", position);
		videoView.pause();
	}
    
	@Override
	public void onRestoreInstanceState(Bundle myInstanceState)
	{
		super.onRestoreInstanceState(myInstanceState);
		// Restores the millisecond playhead, and onPrepared applies it again if the video is
		// reloaded.
		position = myInstanceState.getInt("Position");
		videoView.seekTo(position);
	}

	@Override
	protected void onDestroy()
	{
		// A dialog still showing would leak its window.
		progressDialog.dismiss();
		super.onDestroy();
	}
    
	/**
	 * These lists are parallel, so index i in each describes the same chapter. They are static and
	 * outlive any single activity instance.
	 */
	private static List<String> chapterTitles = new ArrayList<String>();
	private static List<Integer> chapterStartTimes = new ArrayList<Integer>();
	private static List<Integer> chapterDurations = new ArrayList<Integer>();

	/**
	 * Call this before adding chapters for a new video, because the lists are shared across
	 * launches.
	 */
	public static void clearChapters()
	{
		chapterTitles.clear();
		chapterStartTimes.clear();
		chapterDurations.clear();
	}
	
	/**
	 * Takes seconds and stores milliseconds, so a start of 30 becomes 30000. Chapters must be
	 * added in ascending start order for getCurrentChapter to work.
	 */
	public static void addChapter(String inTitle, int inStartTime, int inDuration)
	{
		chapterTitles.add(inTitle);
		chapterStartTimes.add(inStartTime * 1000);
		chapterDurations.add(inDuration * 1000);
	}
	
	
	/**
	 * The extras need "url", "startAt" in seconds, "progressTitle" and "progressLoadingMsg".
	 */
	public static void playVideo(Activity parentActivity, Bundle extras)
	{
	    Intent intent = new Intent(parentActivity, CDVideoViewActivity.class);
	    intent.setAction(ACTION_PLAY);
	    intent.putExtra(EXTRAS, extras);
	    parentActivity.startActivity(intent);
	}
	
}
