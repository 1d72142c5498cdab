/*
 * Hosts a Unity player as the activity's whole content view and forwards lifecycle, memory,
 * configuration, focus and input events to it. On creation it reads the "AssetPath" intent extra
 * and sends it to the Unity object "TexturePainter" through its "PathLoad" method. OpenMain and
 * UpdateMain replace this activity with the main or update screen and finish it. mUnityPlayer is
 * created in onCreate, and every later callback relies on it.
 */
package com.nhncorp.jrapp.screen.ar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.nhncorp.jrapp.common.JrAppUpdateActivity;
import com.nhncorp.jrapp.screen.home.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		hideSystemUI();

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Get sendPath (Intent)
		Intent it = getIntent();
		// Null when the launching intent carries no such extra; the value is passed on to Unity
		// unchanged.
		String sendPath = it.getStringExtra("AssetPath");

		Log.d("NativeLog", "---sendPath : " + sendPath);

		// Send the asset path to Unity
		UnityPlayer.UnitySendMessage("TexturePainter", "PathLoad", sendPath);

	}

	private void hideSystemUI()
	{
		// Immersive sticky mode hides both bars and lets a swipe reveal them only briefly, while
		// the layout flags keep the content laid out as if the bars were absent.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN;

		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public void OpenMain(){
		Log.d("NativeLog", "TRUE");
		// Only the timestamp is recorded here; mainOpened is not changed.
		LaunchState.mainOpenedAt = new Date();
		goUnity = new Intent(this, MainActivity.class);
		startActivity(goUnity);
		finish();
	}

	public void UpdateMain(){
		Intent intent = new Intent(this, JrAppUpdateActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * After setIntent, getIntent returns this newer intent, but AssetPath is read only in
	 * onCreate.
	 */
	@Override protected void onNewIntent(Intent intent)
	{
		// Replace the stored intent with the one received here
		setIntent(intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override protected void onStop()
	{
		super.onStop();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();

		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();

		mUnityPlayer.resume();
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level forwards a low-memory signal; other trim levels reach
		// just the superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("NativeLog", "---Native onConfigurationChanged---");
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.d("NativeLog", "---Native onWindowFocusChanged---");
		super.onWindowFocusChanged(hasFocus);
		// The hiding flags are applied again each time the window regains focus.
		if(hasFocus)
			hideSystemUI();

		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public void onBackPressed() {
		Log.d("onBackPressed", "TRUE");
		super.onBackPressed();
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-key events go straight to Unity; the rest take normal dispatch, which reaches
		// onKeyDown and onKeyUp and injects them there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {return mUnityPlayer.injectEvent(event);}
    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

	@Override protected void onStart() {
		Log.d("NativeLog", "---Native onStart---");
		super.onStart();
	}

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }


	/**
	 * Holds the intent last started by OpenMain.
	 */
	private Intent goUnity = null;
}
