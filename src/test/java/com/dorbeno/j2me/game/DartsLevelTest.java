/*
 * Checks the darts level by driving its methods and fields directly. Positions are packed with at,
 * land pushes a dart through dartLanded and update, and each test then reads targets, the current
 * player, messages or saved bytes. The tests expect hits to score against the board and move a
 * player's target on by the ring. After three darts the turn passes, and a bull on the last target
 * ends the game.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.ui.layout.Emulator;

public class DartsLevelTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	private static int at(int x, int y)
	{
		// Puts x in the high 16 bits and y in the low 16 bits. Masking keeps a negative y from
		// overwriting x, so at(0, -130) packs as 0x0000FF7E.
		return (x << 16) | (y & 0xFFFF);
	}

	//	Lands a dart at the place and shows it until the level goes on.
	private static void land(DartsLevel level, int position)
	{
		level.dartPosition = position;
		level.dartLanded();
		level.elapsed = 70000;
		level.update();
	}

	@Test
	public void evaluateHitFindsNumberAndRing()
	{
		DartsLevel level = new DartsLevel();
		// Each row is x, y, expected number and expected multiplier. The rows expect 20 above the
		// centre, 6 to the right as a double, and 3 below and 1 as triples. Near the centre gives
		// 50, and off the board gives 0 with multiplier 0.
		int[][] cases = { { 0, -130, 20, 1 }, { 166, 0, 6, 2 }, { 0, 103, 3, 3 }, { 32, -98, 1, 3 }, { 5, 5, 50, 1 }, { 0, 180, 0, 0 } };

		for(int i = 0; i < cases.length; i++)
		{
			level.evaluateHit(at(cases[i][0], cases[i][1]));
			assertEquals("case " + i, cases[i][2], level.hitNumber);
			assertEquals("case " + i, cases[i][3], level.hitMultiplier);
		}
	}

	@Test
	public void targetMovesOnByTheMultiplierThenTheBullFinishes()
	{
		DartsLevel level = new DartsLevel();
		level.startGame(2, 0);
		level.targets[0] = 6;

		// A triple 6 moves the target on by three, from 6 to 9.
		land(level, at(103, 0));
		assertEquals(9, level.targets[0]);

		level.targets[0] = 20;
		// A double on 20 moves the target past the last number to the bull, 0x32 or 50. After only
		// two darts, player 0 still throws.
		land(level, at(0, -166));
		assertEquals(0x32, level.targets[0]);
		assertEquals(0, level.currentPlayer);

		land(level, at(0, 0));
		assertEquals(0, level.findWinner());
		assertEquals(5, level.state);
	}

	@Test
	public void afterThreeDartsTheNextPlayerThrowsWithAMessage()
	{
		DartsLevel level = new DartsLevel();
		level.startGame(3, 0);

		// A dart at y 190 lies farther out than the off-board row above, so these darts change no
		// target.
		land(level, at(0, 190));
		land(level, at(0, 190));
		assertEquals(0, level.currentPlayer);
		assertEquals(Language.getText(14), GameScreen.message);

		land(level, at(0, 190));
		assertEquals(1, level.currentPlayer);
		assertEquals(0, level.dartsThrown);
		// The message is expected to name the next player as 2, with spaces around it, one more
		// than the index 1.
		assertTrue(GameScreen.message.indexOf(" 2 ") > 0);
	}

	@Test
	public void cpuAimsAtItsTargetAndThrowsByItself()
	{
		DartsLevel level = new DartsLevel();
		// Player 1 is the computer, so three darts by player 0 hand the turn to it.
		level.startGame(2, 1);

		for(int i = 0; i < 3; i++)
			land(level, at(0, 190));

		assertTrue(level.isOpponentTurn());
		assertEquals(Language.getText(14), GameScreen.message);
		// Scoring the computer's aim point directly must give its own target and its chosen
		// multiplier.
		level.evaluateHit(at(level.aimX, level.aimY));
		assertEquals(level.targets[1], level.hitNumber);
		assertEquals(level.aiMultiplier, level.hitMultiplier);

		// With no key held, 25 frames are expected to be enough for the computer to throw its
		// first dart.
		Display.keys = 0;
		for(int i = 0; i < 25; i++)
			level.frame();
		assertEquals(1, level.dartsThrown);
	}

	@Test
	public void aTwoPlayerGameResumesAndAThreePlayerGameWritesNothing() throws Exception
	{
		DartsLevel level = new DartsLevel();
		level.startGame(2, 1);
		level.targets[0] = 7;
		land(level, at(0, 190));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		level.save(new DataOutputStream(bytes));
		DartsLevel loaded = new DartsLevel();
		loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals(7, loaded.targets[0]);
		assertEquals(1, loaded.dartsThrown);
		// Three darts per turn comes back from the stream along with the target and the dart
		// count.
		assertEquals(3, loaded.dartsPerTurn);
		assertTrue(loaded.isOpponentTurn() == level.isOpponentTurn());

		level.startGame(3, 0);
		bytes.reset();
		level.save(new DataOutputStream(bytes));
		// A game with three human players leaves the stream empty.
		assertEquals(0, bytes.size());
	}
}
