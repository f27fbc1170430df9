/* Stand-in for the ad SDK's listener, which no reachable registry serves: both events do nothing. */
package com.google.android.gms.ads;

public class AdListener
{
	public void onAdClosed() { }
	public void onAdFailedToLoad(int errorCode) { }
}
