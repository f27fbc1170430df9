/*
 * Stand-in for the ad SDK's interstitial, which no reachable registry serves and no ad service
 * fills here: a load finishes later on the main looper, and a loaded ad shows as a plain full-screen
 * dialog naming its ad unit, which a tap closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd
{
	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener = new AdListener();
	private boolean mLoaded;

	public InterstitialAd(Context context) { mContext = context; }
	public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
	public void setAdListener(AdListener adListener) { mAdListener = adListener; }
	public boolean isLoaded() { return mLoaded; }

	/**
	 * The request is ignored and every load succeeds, so onAdFailedToLoad is never called in this
	 * stub, unlike the SDK, where a failed fetch is reported through it.
	 */
	public void loadAd(AdRequest adRequest)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run() {
				mLoaded = true;
			}
		});
	}

	public void show()
	{
		if (!mLoaded)
			return;
		mLoaded = false;
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(mContext);
		view.setText("Interstitial ad " + mAdUnitId + "\n\nTap to close");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(120, 40, 40));
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		dialog.setTitle(mAdUnitId);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialogInterface) {
				mAdListener.onAdClosed();
			}
		});
		dialog.show();
	}
}
