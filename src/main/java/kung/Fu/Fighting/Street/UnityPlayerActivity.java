/*
 * Hosts a Unity game view in an Android activity and exposes public methods, each taking an int,
 * that the game calls by name to trigger interstitial ads, rating prompts, sharing, store pages
 * and exit dialogs. Calls that may arrive off the UI thread are passed to runOnUiThread before
 * dialogs or ads are touched. Int counters rotate between two AdMob interstitials and the XTAD
 * dialog, and a shared-preferences flag records whether the player went to the rating page, which
 * changes what the exit and game-over paths show. onCreate must run first, since it creates the
 * player, the preferences, both interstitials and the XTAD instance that the other methods use.
 * Lifecycle, focus, configuration and input events are forwarded to the UnityPlayer.
 */
package kung.Fu.Fighting.Street;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.xt.ads.game.XTAD;

public class UnityPlayerActivity extends Activity  
{              
	protected UnityPlayer mUnityPlayer;	
	
	private static Handler mHandler = new Handler();
	
	UnityPlayerActivity m_activity;
	XTAD xtad;
	public InterstitialAd mInterstitial01,mInterstitial02,mInterstitial_video;
	public InterstitialAd mVideo;
	
	
	public static final String SHARED_MAIN_XML = "main.xml";
	/**
	 * Static and null until onCreate assigns it, so exit, GameoverRate, Rate_Game and RateExit all
	 * depend on onCreate having run.
	 */
	public static SharedPreferences mShared_kosf = null;
	public static final String SHARED_MAIN = "main";
	public static final String KEY_IF_RATING = "rating";
	
	String jfnew="http://ads.example/api/a.php?cid=007015";
	String jfall="http://ads.example/api/a.php?cid=007015";
	
	/**
	 * Step in the Ads_show cycle: 0 shows the first interstitial, 1 the second, 2 the first again
	 * and wraps back to 0.
	 */
	public int adsshowcount=0;
	/**
	 * Step in the GameOverAds_show cycle; step 2 hands over to GameoverRate instead of a fixed
	 * interstitial.
	 */
	public int gameoveradscount=0;
	/**
	 * Step in the EveryThirdAds_show cycle; only step 0 shows an ad.
	 */
	public int everythirdadscount=0;
	/**
	 * Step in the Xds_show cycle: two XTAD dialogs, then one AdMob interstitial.
	 */
	public int xtadsshowscount=0;
	public Message message;
	
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// A window feature has to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		// The UnityPlayer view fills the activity and takes focus so key input reaches it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Shared Preference
		mShared_kosf = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);					
		
		//  加载广告
		initial_ads01();
		initial_ads02();
		
		// The same URL is passed for both XTAD arguments; start is called only after the load
		// callback is registered, so loadFinsh can set xtad_flag.
		xtad = new XTAD(this,jfnew,jfnew);
    	xtad.setDownAllAtStart(false);
    	xtad.setResultForDown(new XTAD.resultForDown() {
			
			@Override
			public void loadFinsh()
			{
				// Static flag that only becomes true here, so showxtads does nothing until the
				// first XTAD load has finished.
				xtad_flag=true;
			}
		});
    	xtad.start();
		
		
	}
	/**
	 * Static, so once set it stays true for the process, including for any later instance of this
	 * activity.
	 */
	public static boolean xtad_flag=false;

	/**
	 * Runs showxtads on the UI thread, where Xds_show may open a dialog or an interstitial.
	 */
	public void showXtadsUI() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showxtads();
				}
			});
		} catch (Exception exception) {
			Log.e("djjd", "error", exception);
		}
	}

	
	public void showxtads()
	{
		if (xtad_flag)
		{
			Xds_show();
			
		}
	}
	
	// Button click callback functions
	
	
	
	/*
	 * 菜单界面 物理按键
	 */
	public void start(int menu){ showXtadsUI(); } 
	/**
	 * Each game callback ignores its int argument and only chooses which ad, dialog or store
	 * routine runs.
	 */
	public void share (int menu){ shareUI(); }
	public void joypadset( int menu) { Ads_show(); }
	public void rateme(int menu){ RateUI_menu();  }	
	public void moreGame( int menu){ showmoregameUI(); }
	/**
	 * A player already marked as rated gets an interstitial plus a plain quit dialog; otherwise
	 * the rating dialog is shown, whose "Maybe Later" button is the way to quit.
	 */
	public void exit( int menu ) 
	{ 	
		if (mShared_kosf.getBoolean(KEY_IF_RATING, false)) {
		
			ExitTIPS_UI();
		} else {			
			ExitUI(); 
		}
	}

	/*
	 * 剧情里面 选择人物 物理按键  --"startgame"
	 */
	public void startgame( int menu ){ Ads_show(); }
	
	
	/*
	 * 剧情里面 暂停菜单		 ----"Pause"
	 */
	public void pause1( int menu ) { GameOverAds_show(); }
	public void restart1 ( int menu  ) { Ads_show(); }
	public void mainmenu1( int menu ){  }
	public void joypadset1( int menu ) { EveryThirdAds_show(); }
	public void pass( int menu ) { GameOverAds_show(); }
	public void gameover( int menu ){ GameOverAds_show(); }

                             
	
	/*
	 * PVP 人物选择界面 ---- "select2"
	 */
	public void select2( int menu ){ Ads_show(); }

	
	/*
	 * PVP 暂停菜单 ---- "Pause2"
	 */
	public void pause2( int menu ){ Ads_show(); }
	public void restart2( int menu ){ Ads_show(); }
	public void mainmenu2( int menu ){  }
	public void joypadset2( int menu ) { EveryThirdAds_show(); }
	public void gameover2( int menu ){ Ads_show(); }
	public void winlose( int menu ) { Ads_show(); }
	
	public void setoK( int menu ) { EveryThirdAds_show(); }
	
	
	
	
	
	
	/**
	 * Shows a short toast on the UI thread; Test2 does the same with different text.
	 */
	public void Test(int menu) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UnityPlayerActivity.this, "-----------------", Toast.LENGTH_SHORT).show();
					
				}
			});
		} catch (Exception exception) {
			Log.e("djjd", "error", exception);
		}
	}
	
	public void Test2(int menu) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UnityPlayerActivity.this, "2222222222222", Toast.LENGTH_SHORT).show();
					
				}
			});
		} catch (Exception exception) {
			Log.e("djjd", "error", exception);
		}
	}
	
	
	// Share game section
	public void shareUI() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				share_game();
			}
		});
	}

	/**
	 * Sends a plain-text ACTION_SEND through a chooser titled with the activity title.
	 */
	public void share_game() {
		Intent share_game = new Intent(android.content.Intent.ACTION_SEND);
		share_game.setType("text/plain");
		share_game.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite Friends");
		share_game.putExtra(android.content.Intent.EXTRA_TEXT,"The King of Street Fighting, New PVP fighting Game from Brightpeak! Come on,Beat me!"+"\nhttps://play.google.com/store/apps/details?id=kung.Fu.Fighting.Street");
		startActivity(Intent.createChooser(share_game, getTitle()));
	}
	
	// Show ads section

	public void initial_ads01() {
		// Creates a fresh interstitial on each call; the close listener reads the field at close
		// time, so it reloads whichever instance mInterstitial01 then holds.
		mInterstitial01 = new InterstitialAd(UnityPlayerActivity.this);
		mInterstitial01.setAdUnitId("YOUR_AD_UNIT_ID");
		// Begin loading your interstitial.
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial01.loadAd(adRequest);
		mInterstitial01.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
			}
			
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial01.loadAd(adRequest);
			}
		});
	}
	public void initial_ads02() {
		// Same scheme as initial_ads01 for the second interstitial field.
		mInterstitial02 = new InterstitialAd(UnityPlayerActivity.this);
		mInterstitial02.setAdUnitId("YOUR_AD_UNIT_ID");
		// Begin loading your interstitial.
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial02.loadAd(adRequest);
		mInterstitial02.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
			}
			
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial02.loadAd(adRequest);
			}			
		});
	}

	public void showadsUI1(){ 
	
		try {
			runOnUiThread(
					
					new Runnable() {
					@Override public void run() {
					showadmob();			
					}
				});
		} catch ( Exception exception)
		{
			
			Log.e("djjd", "error", exception);
		}
	}
	public void showadsUI2(){ 
	
		try {
			runOnUiThread(
					
					new Runnable() {
					@Override public void run() {
					showadmob2();			
					}
				});
		} catch ( Exception exception)
		{
			
			Log.e("djjd", "error", exception);
		}
	}
	
	public void showadmob() 
	{
		
		// If the ad has not finished loading nothing is shown, but callers have already advanced
		// their counters, so that slot in the rotation is lost.
		if (mInterstitial01.isLoaded()) 
		{
			mInterstitial01.show();
			initial_ads01();
		}
		
		
	}
	
	public void showadmob2() 
	{
		
		if (mInterstitial02.isLoaded()) 
		{
			mInterstitial02.show();
			initial_ads02();
		}
		
		
	}
	
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			
			}
		}
	};
	
	
	/**
	 * "Rate" records the rating and opens the store through Rate_Game, then finishes this
	 * activity; "Later" only closes the dialog.
	 */
	public void Rate_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder.setMessage("If you like our game, Please give us ★★★★★ , Thank You！");
		builder.setTitle("★★★★★");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Rate_Game();
				UnityPlayerActivity.this.finish();
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.dismiss();

			}
		});

		builder.create().show();

	}
	
	/**
	 * commit writes the flag synchronously before the store is opened, so a later exit or
	 * game-over already sees the player as rated.
	 */
	public void Rate_Game() {
		SharedPreferences.Editor editor01 = mShared_kosf.edit();
		editor01.putBoolean(KEY_IF_RATING, true);
		editor01.commit();
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);		
	}
	/**
	 * Opens the store page without setting the rating flag, so the rate prompts still appear
	 * later.
	 */
	public void Rate_menu() {
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);		
	}
	
	
	/**
	 * Four calls in a row show interstitial 1, 2, 1, then 1 again as the counter goes 0, 1, 2, 0;
	 * a counter value outside 0 to 2 would make every call a no-op.
	 */
	public void Ads_show (){
		
		
		
		if (adsshowcount==0)
		{
			showadsUI1();
			adsshowcount++;
			
		}else {
			if (adsshowcount==1)
			{
				
				showadsUI2();
				adsshowcount++;
				
			}else {
				if (adsshowcount==2)
				{
					
					showadsUI1();
					adsshowcount=0;

				}
			}
		}
		
	}
	
	/**
	 * Six calls show an ad only on the first and fourth: the counter goes 0, 1, 2, 0, 1, 2 and
	 * steps 1 and 2 just advance it.
	 */
	public void EveryThirdAds_show(){
		
		if (everythirdadscount==0)
		{
			
			showadsUI1();
			everythirdadscount++;
		}else {
			if (everythirdadscount==1)
			{
				everythirdadscount++;
				
			}else {
				if (everythirdadscount==2)
				{
					
					everythirdadscount=0;

				}
			}
		}
	}
	
	/**
	 * Called on the UI thread via showXtadsUI, so showadmob runs directly here without its own
	 * runOnUiThread wrapper.
	 */
	public void Xds_show()
	{
		if (xtadsshowscount==0)
		{
			xtad.showDialog();
			xtadsshowscount++;
			
		}else {
			if (xtadsshowscount==1)
			{
				
				xtad.showDialog();
				xtadsshowscount++;
				
			}else {
				if (xtadsshowscount==2)
				{
					
					showadmob();
					xtadsshowscount=0;

				}
			}
		}
	}
	
	/**
	 * Three calls give interstitial 1, interstitial 2, then GameoverRate, which shows interstitial
	 * 1 to a rated player or the rating dialog otherwise.
	 */
	public void GameOverAds_show (){
		if (gameoveradscount==0)
		{
			showadsUI1();
			gameoveradscount++;
			
		}else {
			if (gameoveradscount==1)
			{
				
				showadsUI2();
				gameoveradscount++;
				
			}else {
				if (gameoveradscount==2)
				{
					
					gameoveradscount=0;
					GameoverRate();
				}
			}
		}
	}
    
	public void GameoverRate () {
		if (mShared_kosf.getBoolean(KEY_IF_RATING, false))
		{
			showadsUI1();
		}else {
			RateUI();
		}
	}
	
	public void RateUI() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Rate_Dialog();
				}
			});
		} catch (Exception exception) {
			Log.e("ExitUI", "error", exception);
		}
	}
	
	public void RateUI_menu () {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Rate_menu();
				}
			});
		} catch (Exception exception) {
			Log.e("ExitUI", "error", exception);
		}
	}

	public void showmoregameUI() {
		try {
			runOnUiThread(new Runnable() {
				@Override public void run() {
					MoreGames();
				}
			});
		} catch (Exception exception) {
		}
	}
	
	public void MoreGames() {
		Uri uri = Uri.parse("market://search?q=pub:Brightpeak");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	// Exit section

	public void ExitUI(){
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					RateDialog();
				}
			});
		} catch (Exception exception) {
			Log.e("ExitUI", "error", exception);
		}		
	}

	/**
	 * The positive button, labelled "Maybe Later", tells the Unity object MainMenu to exit via
	 * ExitFromJava; the negative "Rate Now" goes to RateExit, which does not quit.
	 */
	public void RateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder.setTitle("★★★★★");
		builder.setMessage("If you like this game,please give it ★★★★★ ,thanks!");
		builder.setPositiveButton("Maybe Later",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton) {
				UnityPlayer.UnitySendMessage ("MainMenu", "ExitFromJava", "true");
			}
		});
		builder.setNegativeButton("Rate Now",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton)
			{
				RateExit();
			}			
		});
		builder.create().show();
	}	
	protected static void UnitySendMessage(String mainmenu, String exitfromjava, String string) 
	{
		
	}

	/**
	 * Same steps as Rate_Game but the activity is left running, so the player returns to the game
	 * after the store.
	 */
	public void RateExit() {
		SharedPreferences.Editor editor01 = mShared_kosf.edit();
		editor01.putBoolean(KEY_IF_RATING, true);
		editor01.commit();
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);		
	}	

	/**
	 * Both steps run in one UI-thread task: the interstitial is shown if loaded, then the quit
	 * confirmation is built.
	 */
	public void ExitTIPS_UI()
	{
		try {
			runOnUiThread(new Runnable() {
				public void run() {		
					showadmob();
					ExitTIP();
				}
			});
		} catch (Exception exception) {
			Log.e("ExitUI", "error", exception);
		}		
	}

	/**
	 * Button roles are swapped against their labels: positive "NO" dismisses, negative "YES" asks
	 * the Unity side to exit.
	 */
	public void ExitTIP()
	{
		AlertDialog.Builder builder2 = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder2.setTitle("EXIT");
		builder2.setMessage("Quit Game ??");
		builder2.setPositiveButton("NO",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton) {
				dialog.dismiss();
			}
		});
		builder2.setNegativeButton("YES",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int whichButton)
			{
				UnityPlayer.UnitySendMessage ("MainMenu", "ExitFromJava", "true");
			}			
		});
		
		builder2.create().show();
	}
	
	
	
	
	
	@Override protected void onDestroy ()
	{
		// The Unity player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		// Unity is paused after the activity pause and resumed after the activity resume.
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent (KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events go straight to Unity; down and up events take normal
		// dispatch and reach onKeyDown and onKeyUp, which also inject them.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent (MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Joystick and other generic motion events go to Unity unfiltered, and its result decides
		// whether the event counts as handled.
		return mUnityPlayer.injectEvent(event);
	}
	
	

	
	
}
