/*
 * Runs the app's launcher activity and drives it step by step from the calls property, printing
 * after launch and after each step what the user would now see. For each word, play() asks
 * button() whether a showing alert dialog has a positive or negative button with that label; if
 * not, it calls a public method of that name taking an int. report() first idles the main looper
 * so that posted work has run. It then prints the showing dialog, any newly started intents, any
 * new toast, any new Unity log lines and whether the activity is finishing. The two counters carry
 * over from one report to the next, so each report prints only what its step added.
 */
package kung.Fu.Fighting.Street;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The start, not a test: Robolectric launches the manifest's launcher activity as Android does,
 * then each comma-separated word of -Dcalls is called as Unity calls a callback, by name with 0,
 * or, where it is the text of a button on the dialog showing, presses that button.
 * mvn -q test -Dtest=Play -Dcalls="exit,Rate Now"
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	/**
	 * Counts of toasts and Unity log lines already printed; both start at 0, so the launch report
	 * prints everything logged during setup.
	 */
	int unitySeen, toastsSeen;

	@Test public void play() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent's component, so whichever activity the manifest
		// marks as launcher is run; with no launcher the intent is null and this throws.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		report("launch", activity);
		// Words are not trimmed, so "exit, Rate Now" looks for " Rate Now"; an unset property
		// gives one empty word, so only the launch is reported.
		for (String word : System.getProperty("calls", "").split(",")) {
			if (word.isEmpty())
				continue;
			// A button label wins over a method of the same name; a word matching neither throws
			// NoSuchMethodException and ends the run.
			Button button = button(word);
			if (button != null)
				button.performClick();
			else
				activity.getClass().getMethod(word, int.class).invoke(activity, 0);
			report(word, activity);
		}
	}

	Button button(String text)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing())
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
				if (((AlertDialog) dialog).getButton(which).getText().toString().equals(text))
					return ((AlertDialog) dialog).getButton(which);
		return null;
	}

	void report(String step, Activity activity)
	{
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("> " + step);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("  dialog: " + (dialog instanceof AlertDialog
					? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage()
					: "interstitial ad " + shadowOf(dialog).getTitle()));
		// Each getNextStartedActivity call consumes an intent, so later reports never repeat one;
		// a chooser's wrapped intent is printed after "of".
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("  started: " + started.getAction() + " " + started.getData()
					+ (inner == null ? "" : " of " + inner.getAction() + " " + inner.getType() + " " + inner.getStringExtra(Intent.EXTRA_TEXT)));
		}
		// Only the latest toast's text is printed, so two toasts in one step show as one line.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (ShadowLog.LogItem item : unity.subList(unitySeen, unity.size()))
			System.out.println("  unity: " + item.msg);
		unitySeen = unity.size();
		if (activity.isFinishing())
			System.out.println("  activity finished");
	}
}
