/*
 * Drives the game screen under Robolectric the way a user reaches it: the menu's Start game, the
 * options dialog and Play, then the game activity built from the intent the menu recorded. start
 * replaces the game's Random by reflection so that every die roll pops the next queued face. A
 * watcher copies each text of the info box into m_log. roll clicks the dice whenever the button is
 * enabled and advances the main looper's clock, so timed moves and the phone's own turns run.
 * Tests then check cell images, positions read by reflection, the log and sound playbacks.
 */
package visu.suni.ashtachamma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game rules, each on a game screen started by the menu's Play. The dice are scripted: each roll
 * takes the next value queued by {@link #roll}, for Player1, the phone or Player2 in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class AshtaChammaActivityTest
{
	private ActivityController<AshtaChammaActivity> m_controller;
	private AshtaChammaActivity m_game;
	/**
	 * Die faces 1 to 6, taken in order by the replaced Random; a roll drawn while the queue is
	 * empty makes remove throw NoSuchElementException.
	 */
	private final Deque<Integer> m_rolls = new ArrayDeque<>();
	/**
	 * Each text the info box takes, in order and with repeats, so tests can check the order of
	 * messages.
	 */
	private final List<String> m_log = new ArrayList<>();

	private void start(boolean vsPlayer, boolean sound)
	{
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.startGame).performClick();
		// The dialog that the Start game click just opened.
		Dialog options = ShadowDialog.getLatestDialog();
		// The dialog opens with sound checked and the phone as opponent, so one click on each
		// option switches it.
		if (!sound)
			options.findViewById(R.id.soundState).performClick();
		if (vsPlayer)
			options.findViewById(R.id.vsPlayer).performClick();
		options.findViewById(R.id.optionPlay).performClick();
		// Robolectric records the start instead of running it, so the game is built here from that
		// intent and keeps its extras.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		m_controller = Robolectric.buildActivity(AshtaChammaActivity.class, intent).setup();
		m_game = m_controller.get();
		set("m_ranNum", new Random()
		{
			// The bound is ignored; the game gets the queued face minus one, so a queued 6 comes
			// back as 5.
			@Override
			public int nextInt(int bound)
			{
				return m_rolls.remove() - 1;
			}
		});
		// Added after setup, so texts shown while the screen was built never reach m_log.
		info().addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s)
			{
				m_log.add(s.toString());
			}
		});
	}

	/**
	 * Reflection by field name; a misspelt name fails the test at once.
	 */
	private void set(String field, Object value)
	{
		ReflectionHelpers.setField(m_game, field, value);
	}

	/**
	 * The field is cast to Integer, so it must hold an int.
	 */
	private int get(String field)
	{
		return ReflectionHelpers.<Integer>getField(m_game, field);
	}

	/** Queues the rolls, then clicks the dice button whenever it is on until all are rolled. */
	private void roll(Integer... values)
	{
		m_rolls.addAll(Arrays.asList(values));
		// At most 50 rounds of one minute each, so a queue that never empties cannot hang the
		// test; the assert below then lists the faces left over. The phone rolls during idle
		// without any click.
		for (int i = 0; i < 50 && !m_rolls.isEmpty(); i++)
		{
			// The button is off while a move plays or the phone has the turn, so a click is only
			// made when it can start a roll.
			if (dice().isEnabled())
				dice().performClick();
			idle(Duration.ofMinutes(1));
		}
		assertTrue("rolls left over: " + m_rolls, m_rolls.isEmpty());
	}

	private void idle(Duration duration)
	{
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	private void idleUntil(String text)
	{
		// Polls in 100 ms steps, at most 600 times (60 seconds of looper time), and stops as soon
		// as the text matches.
		for (int i = 0; i < 600 && !text.contentEquals(info().getText()); i++)
			idle(Duration.ofMillis(100));
		assertEquals(text, info().getText().toString());
	}

	private View view(String name)
	{
		// Ids are looked up by name so loops can build names such as "r3c5".
		return m_game.findViewById(m_game.getResources().getIdentifier(name, "id", m_game.getPackageName()));
	}

	/** The drawable that a cell or home box shows, 0 for none. */
	private int shown(String name)
	{
		ImageView view = (ImageView) view(name);
		// The resource the drawable was loaded from, compared with R.drawable ids.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private View dice()
	{
		return m_game.findViewById(R.id.player1Dice);
	}

	private TextView info()
	{
		return m_game.findViewById(R.id.infoBox);
	}

	private Dialog endDialog(String winner)
	{
		// Also requires the dice to be off and the info box to show the end text.
		assertFalse(dice().isEnabled());
		assertEquals("The game is over!!!", info().getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(winner + " won!!!", ((TextView) dialog.findViewById(R.id.info)).getText().toString());
		return dialog;
	}

	/** Player1 a step from the centre, with a kill behind it, rolls the last step. */
	private Dialog winAtCentre()
	{
		set("m_iP1Pos", 47);
		set("m_bCanP1GoAhead", true);
		// 47 + 1 = 48, the same centre index that 45 + 3 reaches in
		// aRollPastTheCentreIsRefusedAndReachingItEndsTheGame, so this one roll ends the game.
		roll(1);
		return endDialog("Player1");
	}

	private int played(int rawId)
	{
		SoundPool pool = ReflectionHelpers.getField(m_game, "m_playSound");
		// Counts the playbacks of one raw resource on the pool held in m_playSound at the time of
		// the call.
		return shadowOf(pool).getResourcePlaybacks(rawId).size();
	}

	@Test
	public void theBoardShowsSevenRowsOfSevenCellsAndBothTokensHome()
	{
		start(false, true);
		ViewGroup firstRow = (ViewGroup) view("r1c1").getParent();
		ViewGroup board = (ViewGroup) firstRow.getParent();
		for (int r = 1; r <= 7; r++)
		{
			ViewGroup row = (ViewGroup) view("r" + r + "c1").getParent();
			assertEquals(7, row.getChildCount());
			// Rows must follow one another in the board: row r sits r - 1 places after the first
			// row.
			assertEquals(board.indexOfChild(firstRow) + r - 1, board.indexOfChild(row));
			for (int c = 1; c <= 7; c++)
			{
				assertEquals(view("r" + r + "c" + c), row.getChildAt(c - 1));
				assertTrue(row.getChildAt(c - 1).isShown());
			}
		}
		assertEquals(R.drawable.player1, shown("player1OutBox"));
		assertEquals(R.drawable.player2, shown("player2OutBox"));
		assertTrue(dice().isEnabled());
		assertTrue(info().getText().length() > 0);
		assertTrue(shown("diceRes") != 0);
		assertTrue(view("exitGame").isShown());
		assertTrue(view("adPlayMenu").isShown());
	}

	@Test
	public void aTokenEntersOnlyOnAOneThenMovesCellByCell()
	{
		start(false, true);
		// Player1's 3 cannot enter, the phone's 2 cannot either, and the turn comes back to
		// Player1.
		roll(3, 2);
		assertTrue(m_log.contains("Player1 can't enter in to the game"));
		assertEquals(R.drawable.player1, shown("player1OutBox"));

		roll(1);
		assertEquals(0, shown("player1OutBox"));
		assertEquals(R.drawable.player1, shown("r7c4"));

		// Queued without roll so the move can be checked halfway: after 2 seconds the token is one
		// cell on, at r7c5. After a minute it has gone 4 cells, r7c4 to r6c7, index 0 + 4 = 4, and
		// the phone's 5 cannot enter.
		m_rolls.addAll(Arrays.asList(4, 5));
		dice().performClick();
		idle(Duration.ofSeconds(2));
		assertEquals(0, shown("r7c4"));
		assertEquals(R.drawable.player1, shown("r7c5"));
		idle(Duration.ofMinutes(1));
		assertEquals(0, shown("r7c5") + shown("r7c6") + shown("r7c7"));
		assertEquals(R.drawable.player1, shown("r6c7"));
		assertEquals(4, get("m_iP1Pos"));
	}

	@Test
	public void aOneASixOrAKillGivesAnotherTurnElseTheTurnPasses()
	{
		start(false, true);
		// The 1 enters and the 6 moves, each giving another turn. The 2 moves and passes the turn.
		// The phone's 3 cannot enter, so the turn passes back.
		roll(1, 6, 2, 3);
		List<String> turns = new ArrayList<>();
		for (String line : m_log)
			if (line.startsWith("It's"))
				turns.add(line);
		assertEquals(Arrays.asList("It's again Player1's turn", "It's again Player1's turn",
				"It's Android's turn", "It's Player1's turn"), turns);
	}

	/** Player1 can't enter; the phone enters and moves to r1c2; Player1 enters and lands there. */
	private void playerOneKillsOnR1c2()
	{
		// Player1's 2 fails and the phone's 1 enters at r1c4. The phone's 2 moves it to r1c2.
		// Player1 then rolls 1, 6, 6 and 2: index 0 to 6, to 12, to 14, which is r1c2.
		roll(2, 1, 2, 1, 6, 6, 2);
	}

	@Test
	public void landingOnTheOpponentOffASafeCellSendsItHome()
	{
		start(false, true);
		playerOneKillsOnR1c2();
		// The kill message must be followed right away by another turn for Player1.
		int kill = m_log.indexOf("Player1 killed opponent");
		assertTrue(kill > 0);
		assertEquals("It's again Player1's turn", m_log.get(kill + 1));
		assertEquals(R.drawable.player1, shown("r1c2"));
		assertEquals(R.drawable.player2, shown("player2OutBox"));
		assertEquals(AshtaChammaActivity.HOME_POSITION, get("m_iP2Pos"));
		assertEquals(1, played(R.raw.killoppo));
		assertTrue(dice().isEnabled());
	}

	@Test
	public void onASafeCellBothTokensShareIt()
	{
		start(false, true);
		set("m_iP2Pos", 6);  // the phone on r4c1, Player1's index 18
		// Enter, then 6 + 6 + 6 = index 18, the cell the phone holds at its index 6.
		roll(1, 6, 6, 6);
		assertEquals(R.drawable.both, shown("r4c1"));
		assertEquals(6, get("m_iP2Pos"));
		assertEquals(18, get("m_iP1Pos"));
		assertFalse(m_log.contains("Player1 killed opponent"));
	}

	@Test
	public void withoutAKillNoMovePastTheOuterRing()
	{
		start(false, true);
		// Player1 to index 22 (r7c2), the phone can't enter, Player1 rolls 3: refused.
		roll(1, 6, 6, 6, 4, 2, 3, 2);
		assertTrue(m_log.contains("Player1 can't go beyond the last cell"));
		assertEquals(22, get("m_iP1Pos"));
		assertEquals(R.drawable.player1, shown("r7c2"));
	}

	@Test
	public void aKillOpensTheInnerRingWhichWinsWhileTheOpponentHasNone()
	{
		start(false, true);
		playerOneKillsOnR1c2();
		// From index 14 after the kill, 6 gives 20 and 5 gives 25 at r5c2, which ends the game
		// while the phone's token is home.
		roll(6, 5);
		assertEquals(R.drawable.player1, shown("r5c2"));
		endDialog("Player1");
	}

	@Test
	public void whenBothAreStuckAOneMakesAFreshEntry()
	{
		start(false, true);
		// Both players to their index 14 with no kill, then Player1 rolls 1.
		roll(1, 6, 6, 2, 1, 6, 6, 2, 1);
		assertTrue(m_log.contains("Player1 is about to make a fresh entry"));
		assertEquals(0, get("m_iP1Pos"));
		assertEquals(0, shown("r1c2"));
		assertEquals(R.drawable.player1, shown("r7c4"));
	}

	@Test
	public void aRollPastTheCentreIsRefusedAndReachingItEndsTheGame()
	{
		start(false, true);
		set("m_iP1Pos", 45);
		set("m_bCanP1GoAhead", true);
		// 45 + 4 = 49 passes the centre at 48, so it is refused; the 2 is the next roll drawn.
		roll(4, 2);
		assertTrue(m_log.contains("oops! Player1 can't make a move"));
		assertEquals(45, get("m_iP1Pos"));
		// 45 + 3 = 48, the centre at r4c4.
		roll(3);
		assertEquals(R.drawable.player1, shown("r4c4"));
		endDialog("Player1");
	}

	@Test
	public void againstThePhoneItRollsAndMovesByItself()
	{
		start(false, true);
		// Queued directly: Player1's 2 fails, and the phone draws 1 and 3 without a click,
		// entering at r1c4 and moving 3 cells to r1c1.
		m_rolls.addAll(Arrays.asList(2, 1, 3));
		dice().performClick();
		idleUntil("Android entered in to the game");
		assertFalse(dice().isEnabled());
		idle(Duration.ofMinutes(1));
		assertEquals(R.drawable.player2, shown("r1c1"));
		assertEquals("It's Player1's turn", info().getText().toString());
		assertTrue(dice().isEnabled());
	}

	@Test
	public void twoPlayersShareTheDiceButton()
	{
		start(true, true);
		// Player1's 2 fails, then the same player1Dice button rolls Player2's 1, which enters at
		// r1c4.
		roll(2, 1);
		assertTrue(m_log.contains("It's Player2's turn"));
		assertEquals(0, shown("player2OutBox"));
		assertEquals(R.drawable.player2, shown("r1c4"));
		assertEquals("It's again Player2's turn", info().getText().toString());
		assertTrue(dice().isEnabled());
	}

	@Test
	public void playAgainRestartsTheGameWithTheSameSettings()
	{
		start(true, false);
		Dialog end = winAtCentre();
		end.findViewById(R.id.playAgain).performClick();
		// Play again sends the same extras as the menu, here sound off and two players.
		MainActivityTest.assertStartsGameWithSoundOffAgainstPlayer2(m_game);
		assertFalse(end.isShowing());
		assertTrue(m_game.isFinishing());
	}

	@Test
	public void closeEndsTheGame()
	{
		start(false, true);
		Dialog end = winAtCentre();
		end.findViewById(R.id.closeGame).performClick();
		assertFalse(end.isShowing());
		assertTrue(m_game.isFinishing());
	}

	@Test
	public void exitClosesTheGameScreen()
	{
		start(false, true);
		view("exitGame").performClick();
		assertTrue(m_game.isFinishing());
	}

	@Test
	public void withSoundOnRollsAndMovesPlayAfterPauseAndResumeToo()
	{
		start(false, true);
		roll(1);
		assertEquals(1, played(R.raw.diceroll));
		assertEquals(1, played(R.raw.simple));
		// After a pause and resume the pool still plays. The asserted 1 and 6 match this roll
		// alone: one roll and six cell steps.
		m_controller.pause().resume();
		roll(6);
		assertEquals(1, played(R.raw.diceroll));
		assertEquals(6, played(R.raw.simple));
	}

	@Test
	public void withSoundOffNothingPlays()
	{
		start(false, false);
		// An entry and a six-cell move, with no sound played for either.
		roll(1, 6);
		assertEquals(0, played(R.raw.diceroll) + played(R.raw.simple));
	}
}
