package visu.suni.ashtachamma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, kept out of the default test run: starts the app under Robolectric as
 * Android would, from the activity that the manifest marks MAIN/LAUNCHER, and prints the words on
 * the menu's buttons. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMenu
{
	@Test
	public void start() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest marks no activity MAIN/LAUNCHER, which makes the next line throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + "; its buttons:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view)
	{
		// Hidden buttons are skipped, as is any view that is neither a Button nor a ViewGroup.
		if (view instanceof Button && view.isShown())
			System.out.println("  [" + ((Button) view).getText() + "]");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
