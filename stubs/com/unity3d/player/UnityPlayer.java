/*
 * Stand-in for the Unity engine's player view, which can't be had here: a plain view of one solid
 * colour that logs, under the tag "Unity", each call that reaches it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View
{
	public static final String TAG = "Unity";

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(30, 60, 120));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * This stub only logs the message; unlike Unity, no game object receives it.
	 */
	public static void UnitySendMessage(String object, String method, String argument)
	{
		Log.i(TAG, "UnitySendMessage " + object + " " + method + " " + argument);
	}

	public void pause() { Log.i(TAG, "pause"); }
	public void resume() { Log.i(TAG, "resume"); }
	public void quit() { Log.i(TAG, "quit"); }
	public void configurationChanged(Configuration newConfig) { Log.i(TAG, "configurationChanged " + newConfig.orientation); }
	public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

	public boolean injectEvent(InputEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
