/*
 * Checks the launcher menu under Robolectric, with a fresh MainActivity built by launch before
 * each test. Each test clicks a menu button by id, then checks either the dialog it opened, taken
 * from ShadowDialog as the latest one, or the intent it started, which Robolectric records instead
 * of launching. assertStartsGameWithSoundOffAgainstPlayer2 is static so the game screen's Play
 * again test can reuse the same checks.
 */
package visu.suni.ashtachamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu buttons, each started from the launcher activity as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> m_controller;
	private MainActivity m_menu;

	@Before
	public void launch()
	{
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_menu = m_controller.get();
	}

	private void click(int id)
	{
		m_menu.findViewById(id).performClick();
	}

	private Dialog clickForDialog(int id)
	{
		click(id);
		// The latest dialog is taken as the one this click opened, and it must be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void launcherShowsSixButtonsAndTheAd()
	{
		// The manifest's MAIN/LAUNCHER activity must be this menu.
		Intent launch = m_menu.getPackageManager().getLaunchIntentForPackage(m_menu.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		int[] ids = {R.id.startGame, R.id.gameHelp, R.id.rateIt, R.id.credits, R.id.apps, R.id.exit};
		String[] words = {"Start game", "How to play", "Rate it", "Credits", "More apps", "Exit"};
		for (int i = 0; i < ids.length; i++)
		{
			Button button = m_menu.findViewById(ids[i]);
			assertTrue(button.isShown());
			assertEquals(words[i], button.getText().toString());
		}
		assertTrue(((AdView) m_menu.findViewById(R.id.adMainMenu)).isShown());
		// The ad view must still be shown after a pause and resume.
		m_controller.pause().resume();
		assertTrue(m_menu.findViewById(R.id.adMainMenu).isShown());
	}

	@Test
	public void startGameShowsOptionsAndBackClosesThem()
	{
		Dialog options = clickForDialog(R.id.startGame);
		// Defaults: sound on, the phone as opponent.
		assertTrue(((CheckBox) options.findViewById(R.id.soundState)).isChecked());
		assertTrue(((RadioButton) options.findViewById(R.id.vsAndroid)).isChecked());
		options.findViewById(R.id.optionBack).performClick();
		assertFalse(options.isShowing());
	}

	@Test
	public void playStartsTheGameWithTheChosenOptions()
	{
		Dialog options = clickForDialog(R.id.startGame);
		options.findViewById(R.id.soundState).performClick();
		options.findViewById(R.id.vsPlayer).performClick();
		options.findViewById(R.id.optionPlay).performClick();

		assertStartsGameWithSoundOffAgainstPlayer2(m_menu);
		assertFalse(options.isShowing());
	}

	/** The game screen is started by its action name, with the settings as extras. */
	static void assertStartsGameWithSoundOffAgainstPlayer2(Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// MATCH_DEFAULT_ONLY counts only intent filters that carry the default category, as a
		// plain startActivity needs; the match must be the game activity.
		assertEquals(AshtaChammaActivity.class.getName(), activity.getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		// Each default differs from the expected value, so a missing extra fails its check.
		assertEquals(1, intent.getByteExtra("visu.suni.ashtachamma.gameType", (byte) 0));
		assertFalse(intent.getBooleanExtra("visu.suni.ashtachamma.soundState", true));
		assertEquals(2, intent.getByteExtra("visu.suni.ashtachamma.playerType", (byte) 0));
	}

	private void assertDialogCloses(int openId, int closeId)
	{
		Dialog dialog = clickForDialog(openId);
		dialog.findViewById(closeId).performClick();
		// The close button must dismiss the dialog, not just hide its content.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void howToPlayShowsHelpAndCloseClosesIt()
	{
		assertDialogCloses(R.id.gameHelp, R.id.closeHelp);
	}

	@Test
	public void creditsShowsCreditsAndCloseClosesThem()
	{
		assertDialogCloses(R.id.credits, R.id.credits_close);
	}

	private void assertStoreLink(int id, String uri)
	{
		click(id);
		Intent intent = shadowOf(m_menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
		// Following a store link leaves the menu open.
		assertFalse(m_menu.isFinishing());
	}

	@Test
	public void rateItSendsTheStoreLinkOfThisApp()
	{
		assertStoreLink(R.id.rateIt, "market://details?id=visu.suni.ashtachamma");
	}

	@Test
	public void moreAppsSendsTheStoreSearchOfThePublisher()
	{
		assertStoreLink(R.id.apps, "market://search?q=pub:Sample+Developer&c=apps");
	}

	@Test
	public void exitClosesTheMenu()
	{
		click(R.id.exit);
		// Exit finishes the menu activity.
		assertTrue(m_menu.isFinishing());
	}
}
