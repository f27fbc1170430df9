/*
 * Checks UnityPlayerActivity's launch, lifecycle and input forwarding, and the ads, dialogs,
 * toasts and store links that its Unity callbacks produce. launch() builds a fresh activity before
 * each test. calls() invokes callbacks by reflection and returns one space-separated token per
 * call. press() clicks a dialog button. started(), rated() and unity() read the next started
 * intent, the "rating" flag in the "main" preferences and the lines logged under the Unity tag.
 * calls() and press() idle the main looper, so posted ad loads and dialogs have happened before
 * anything is asserted.
 */
package kung.Fu.Fighting.Street;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	/**
	 * The store URI expected from rateme and from the Rate buttons; moreGame's search URI is
	 * checked separately.
	 */
	static final String STORE_PAGE = "market://details?id=kung.Fu.Fighting.Street";
	/**
	 * The exact line that UnityPlayer logs when the activity sends ExitFromJava to MainMenu with
	 * "true".
	 */
	static final String EXIT_MESSAGE = "UnitySendMessage MainMenu ExitFromJava true";

	ActivityController<UnityPlayerActivity> controller;
	UnityPlayerActivity activity;

	@Before public void launch() throws Exception
	{
		// xtad_flag is static and can keep its value from an earlier test, so it is cleared before
		// setup; the launch test expects setup to set it again.
		UnityPlayerActivity.xtad_flag = false;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kung.Fu.Fighting.Street");
		// setup() takes the activity through create, start and resume, so the tests begin with a
		// visible, resumed activity.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
		activity = controller.get();
	}

	/** Calls each callback as Unity does and tells, per call, the interstitials and dialogs shown. */
	String calls(String... callbacks) throws Exception
	{
		String shown = "";
		for (String callback : callbacks) {
			// A field holding a different object after the call gives "1" or "2" in the token, and
			// the tests take that as the ad having been shown. An interstitial dialog is not an
			// AlertDialog, so it never adds a title.
			InterstitialAd ad1 = activity.mInterstitial01, ad2 = activity.mInterstitial02;
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			UnityPlayerActivity.class.getMethod(callback, int.class).invoke(activity, 0);
			shadowOf(Looper.getMainLooper()).idle();
			shown += " " + (activity.mInterstitial01 != ad1 ? "1" : "") + (activity.mInterstitial02 != ad2 ? "2" : "");
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// Dialogs are compared by identity, so only an alert dialog created by this call adds
			// its title; for example, the four starts give tokens XTAD, XTAD, 1, XTAD.
			if (latest != dialog)
				shown += shadowOf(latest).getTitle();
		}
		// Drops the space before the first token; a call with no callbacks leaves shown empty and
		// throws here. An empty token still keeps its space, so "1   1" means tokens 1, empty,
		// empty, 1.
		return shown.substring(1);
	}

	void press(String button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A label that matches no button clicks nothing and raises no error; with no alert dialog
		// ever shown, this throws NullPointerException.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
			if (dialog.getButton(which).getText().toString().equals(button))
				dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String started()
	{
		// Consumes the intent, so two calls in a row return two different starts, or null once
		// none are left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	boolean rated()
	{
		return activity.getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("rating", false);
	}

	void rate()
	{
		// commit() writes before it returns, so the next callback already sees the app as rated.
		activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("rating", true).commit();
	}

	List<String> unity()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	@Test public void launchShowsTheUnityPlayerAndLoadsTheAds()
	{
		assertEquals("kung.Fu.Fighting.Street", activity.getPackageName());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.mUnityPlayer.getLayoutParams().width);
		assertTrue(activity.mUnityPlayer.hasFocus());
		assertTrue(activity.mInterstitial01.isLoaded());
		assertTrue(activity.mInterstitial02.isLoaded());
		assertTrue(UnityPlayerActivity.xtad_flag);
	}

	@Test public void lifecycleAndInputReachUnity()
	{
		long now = SystemClock.uptimeMillis();
		controller.pause().resume().configurationChange(new Configuration());
		activity.onWindowFocusChanged(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
		activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		MotionEvent joystick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 5, 0);
		joystick.setSource(InputDevice.SOURCE_JOYSTICK);
		activity.dispatchGenericMotionEvent(joystick);
		controller.destroy();
		String log = String.join("\n", unity());
		// (?s) lets .* span lines, so launch logging may come first. From pause onward the order
		// must be exact, the orientation value is free, and quit must be the last line.
		assertTrue(log, log.matches("(?s).*pause\nresume\nconfigurationChanged.*\nwindowFocusChanged false\n"
				+ "injectEvent KeyEvent \\{ action=ACTION_DOWN.*\ninjectEvent KeyEvent \\{ action=ACTION_UP.*\n"
				+ "injectEvent KeyEvent \\{ action=ACTION_MULTIPLE.*\ninjectEvent MotionEvent \\{ action=ACTION_DOWN.*\n"
				+ "injectEvent MotionEvent \\{ action=ACTION_MOVE.*\nquit"));
	}

	@Test public void startShowsXtadTwiceThenInterstitialOnceLoaded() throws Exception
	{
		assertEquals("XTAD XTAD 1 XTAD", calls("start", "start", "start", "start"));
		UnityPlayerActivity.xtad_flag = false;
		assertEquals("", calls("start"));
	}

	@Test public void shareOffersTheInvitation() throws Exception
	{
		calls("share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Invite Friends", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"Beat me!\nhttps://play.google.com/store/apps/details?id=kung.Fu.Fighting.Street"));
	}

	@Test public void adsShowCyclesOneTwoOneAndSkipsAnAdNotLoaded() throws Exception
	{
		assertEquals("1 2 1 1 2 1 1 2", calls("joypadset", "startgame", "restart1", "select2",
				"pause2", "restart2", "gameover2", "winlose"));
		// This replaces interstitial one before calls() captures it, and its load is still posted.
		// So the next joypadset finds it not loaded and reports nothing, and the idle after that
		// call loads it for the second joypadset.
		activity.initial_ads01();
		assertEquals("", calls("joypadset"));
		assertEquals("1", calls("joypadset"));
	}

	@Test public void everyThirdAdsShowShowsInterstitialOneEveryThirdCall() throws Exception
	{
		assertEquals("1   1", calls("joypadset1", "joypadset2", "setoK", "joypadset1"));
	}

	@Test public void gameOverAdsAskForARatingUntilRated() throws Exception
	{
		// The star title is the rating dialog; "Later" must close it without setting the flag, so
		// the same sequence asks again.
		assertEquals("1 2 ★★★★★", calls("pause1", "pass", "gameover"));
		press("Later");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(rated());
		assertEquals("1 2 ★★★★★", calls("pause1", "pass", "gameover"));
		// "Rate" sets the flag, opens the store page and finishes the activity, and from then on
		// gameover shows interstitial one instead of asking.
		press("Rate");
		assertTrue(rated());
		assertEquals(Intent.ACTION_VIEW + " " + STORE_PAGE, started());
		assertTrue(activity.isFinishing());
		assertEquals("1 2 1", calls("pause1", "pass", "gameover"));
	}

	@Test public void storeLinks() throws Exception
	{
		calls("rateme");
		assertEquals(Intent.ACTION_VIEW + " " + STORE_PAGE, started());
		assertFalse(rated());
		calls("moreGame");
		assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Brightpeak", started());
	}

	@Test public void exitWhenNotRatedAsksForARating() throws Exception
	{
		// When the app is not rated, exit shows the rating dialog rather than an ad, and even
		// "Maybe Later" still sends ExitFromJava to Unity.
		assertEquals("★★★★★", calls("exit"));
		press("Maybe Later");
		assertTrue(unity().contains(EXIT_MESSAGE));
		calls("exit");
		press("Rate Now");
		assertTrue(rated());
		assertEquals(Intent.ACTION_VIEW + " " + STORE_PAGE, started());
	}

	@Test public void exitWhenRatedShowsAnAdAndAsksToQuit() throws Exception
	{
		rate();
		// Once the app is rated, one exit call both replaces interstitial one and opens the EXIT
		// dialog, so the token is "1EXIT".
		assertEquals("1EXIT", calls("exit"));
		assertEquals("Quit Game ??", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press("NO");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(unity().contains(EXIT_MESSAGE));
		calls("exit");
		press("YES");
		assertTrue(unity().contains(EXIT_MESSAGE));
	}

	@Test public void testCallbacksToastAndMainMenusDoNothing() throws Exception
	{
		calls("Test");
		assertEquals("-----------------", ShadowToast.getTextOfLatestToast());
		calls("Test2");
		assertEquals("2222222222222", ShadowToast.getTextOfLatestToast());
		assertEquals(" ", calls("mainmenu1", "mainmenu2"));
		assertNull(started());
		// Only the two Test toasts exist, so the main menu callbacks showed no toast, as well as
		// no ad, dialog or started activity.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
