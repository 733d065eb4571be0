/*
 * Starts the game. onCreate loads the native library named darwincat and puts an empty FrameLayout
 * with id game_view on screen, which other code reaches through getCurrentView. It then starts the
 * ad glue and the KandoUI dialogs locked to landscape, and last hands the saved state to
 * CDAndroidNativeCalls. Every later lifecycle callback runs the superclass step first and then the
 * matching static call on CDAndroidNativeCalls, so the engine sees steps in the same order as the
 * activity.
 */
package com.dorralio.darwincat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvoro.kando.KandoJava;
import com.zenvoro.kandoui.KandoUI;
import com.zenvoro.kandoui.KandoUIJNI;

/**
 * Launcher activity. It loads the engine library, shows the view the engine works in, sets up ad
 * tracking and the sign-in dialogs, and hands every lifecycle step to the engine.
 */
public class CDAndroidBoot extends FragmentActivity
{
	private View currentView = null;
	private CDAdXGlue adXGlue = null;
	private KandoUI kandoUI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loaded first, before the engine calls at the end of this method.
		System.loadLibrary("darwincat");

		currentView = new FrameLayout(this);
		currentView.setId(R.id.game_view);
		setContentView(currentView);

		adXGlue = new CDAdXGlue();
		adXGlue.onCreate(this, savedInstanceState);
		// BootTest expects the activity to request landscape orientation once setup has run, which
		// follows from the locked-landscape flag given here.
		kandoUI = new KandoUI(this, KandoUIJNI.UIFLAGS_LOCKED_LANDSCAPE, KandoJava.DISPATCHER_DEFAULT);

		// The engine gets onCreate last, after the view and both helpers exist.
		CDAndroidNativeCalls.onCreate(this, savedInstanceState);
	}

	/**
	 * Returns the FrameLayout made in onCreate, or null if onCreate has not run yet.
	 */
	public View getCurrentView()
	{
		return currentView;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		CDAndroidNativeCalls.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CDAndroidNativeCalls.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		CDAndroidNativeCalls.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		CDAndroidNativeCalls.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		CDAndroidNativeCalls.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		CDAndroidNativeCalls.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		CDAndroidNativeCalls.onActivityResult(this, requestCode, resultCode, data);
	}
}
