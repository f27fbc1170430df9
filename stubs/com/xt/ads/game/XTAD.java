/*
 * Stand-in for the XTAD promotion SDK, whose ad server is not rebuilt: start() makes no network
 * call, its load finishes later on the main looper, and showDialog() shows a plain promotion dialog.
 */
package com.xt.ads.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class XTAD
{
	public interface resultForDown
	{
		void loadFinsh();
	}

	private final Activity mActivity;
	private final String mNewUrl, mAllUrl;
	private resultForDown mResultForDown;

	public XTAD(Activity activity, String newUrl, String allUrl)
	{
		mActivity = activity;
		mNewUrl = newUrl;
		mAllUrl = allUrl;
	}

	public void setDownAllAtStart(boolean downAllAtStart) { }
	public void setResultForDown(resultForDown result) { mResultForDown = result; }

	public void start()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				if (mResultForDown != null)
					mResultForDown.loadFinsh();
			}
		});
	}

	public void showDialog()
	{
		new AlertDialog.Builder(mActivity)
				.setTitle("XTAD")
				.setMessage("Promotion from " + mNewUrl + " and " + mAllUrl)
				.setPositiveButton("Close", null)
				.show();
	}
}
