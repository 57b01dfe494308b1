/*
 * Runs a darts round-the-clock game in which each player's target climbs from 1 to 20 and then the
 * bull. dartLanded checks every landed dart against the current player's target, advances it and
 * records in throwOutcome whether the player has finished. update reads that outcome once the wait
 * has passed. It either passes the turn after the last dart or switches to state 5. findWinner,
 * drawBoard and pickAiTarget all read the same per-player targets array, so a change to how
 * targets advance affects each of them.
 */
package com.dorbeno.j2me.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;

public final class DartsLevel extends BaseDarts
{
	//	Each player's target runs from 1 up to 20, then the bull (50).
	//	Hitting the bull marks the player as finished (60).

	//	1 once the current player has finished, else 0.
	private int throwOutcome;	

	public final void startGame(int players, int cpu)
	{
		dartsPerTurn = 3;
		super.startGame(players, cpu);

		for(int i = 0; i < numPlayers; i++)
		{
			targets[i] = 1;
			scores[i] = 0;
		}
	}

	/**
	 * The target advances by the hit multiplier only when the hit number equals it. With target
	 * 19, a triple gives 22, which is capped to 50 so the bull comes next. Hitting the bull sets
	 * 60, and a target above 50 sets throwOutcome to 1.
	 */
	protected final void dartLanded()
	{
		evaluateHit(dartPosition);
		dartScores[dartsThrown] = hitNumber;

		if(dartScores[dartsThrown] == targets[currentPlayer])
		{
			if(targets[currentPlayer] < 50)
			{
				targets[currentPlayer] += hitMultiplier;

				if(targets[currentPlayer] > 20)
					targets[currentPlayer] = 50;
			}
			else
			{
				targets[currentPlayer] = 60;
			}
		}

		if(targets[currentPlayer] > 50)
		{
			dartsThrown++;
			throwOutcome = 1;
		}
		else
		{
			dartsThrown++;
			throwOutcome = 0;
		}

		delay = 65536;
		super.dartLanded();
	}

	public final void update()
	{
		if(throwOutcome == 0)
		{
			if(elapsed > 65536)
			{
				if(dartsThrown == dartsPerTurn)
				{
					// Wraps the index to cycle players: with two players, player 1 becomes 2 and
					// is brought back to 0.
					currentPlayer++;

					while(currentPlayer < 0)
						currentPlayer += numPlayers;

					while(currentPlayer > (numPlayers - 1))
						currentPlayer -= numPlayers;

					if(showTurnMessages() == true)
					{
						GameScreen.showMessage(Language.getText(92) + " " + (currentPlayer + 1) + " " + Language.getText(93), true, 131072, 0);
					}
				}

				// Runs after every dart once the wait passes, whether or not the turn changed.
				setState(0);
			}
		}
		else if(throwOutcome == 1)
		{
			if(elapsed > 65536)
			{
				setState(5);
			}
		}
	}

	protected final void pickAiTarget()
	{
		aiTarget = targets[currentPlayer];
		// Integer division maps 1000..3999 onto a multiplier of 1, 2 or 3.
		aiMultiplier = BaseDarts.randomRange(1000, 3999) / 1000;
	}

	public final int findWinner()
	{
		// Returns the lowest index whose target passed 50, or -1 while nobody has finished.
		for(int i = 0; i < numPlayers; i++)
		{
			if(targets[i] > 50)
				return i;
		}

		return -1;
	}

	public final void resetTargets(int zero)
	{
		// Marks player 0 as finished (60) and zeroes the others, so findWinner then returns 0.
		for(int l = 0; l < numPlayers; l++)
		{
			if(l != 0)
			{
				targets[l] = 0;
			}
			else
			{
				targets[l] = 60;
			}
		}
	}

	public final void drawBoard(Graphics g, int x, int y)
	{
		// The hint is drawn only while the target is a board number or the bull, never after
		// finishing. Drawing the number at the centre and at four one-pixel offsets thickens the
		// digits.
		if(targets[currentPlayer] <= 20 || targets[currentPlayer] == 50)
		{
			int c = isOpponentTurn() ? 0x00FF0000 : 0x0000FF00;

			if(GameSettings.showTargetHints == true)
			{
				drawNumber(g, x, y, c, targets[currentPlayer], 1);
				drawNumber(g, x + 1, y, c, targets[currentPlayer], 1);
				drawNumber(g, x - 1, y, c, targets[currentPlayer], 1);
				drawNumber(g, x, y + 1, c, targets[currentPlayer], 1);
				drawNumber(g, x, y - 1, c, targets[currentPlayer], 1);
			}
		}

		super.drawBoard(g, x, y - 2);
	}

	public final boolean canSkip()
	{
		return false;
	}

	public final void drawTitle(Graphics g)
	{
		String s = Language.getText(103);

		// Centres the title horizontally on the display and vertically inside the title bounds.
		int x = (Display.width - ScreenManager.font.stringWidth(s)) >> 1;
		int y = GameScreen.titleBounds.y + ((GameScreen.titleBounds.height - ScreenManager.font.getHeight()) >> 1);

		ScreenManager.font.drawString(g, s, x, y, BaseDarts.textAnchor);
	}

	protected final void save(DataOutputStream w) throws IOException
	{
		// With more than two players nothing is written.
		if(numPlayers > 2) return;

		super.save(w);
	}

	protected final void load(DataInputStream r) throws IOException
	{
		super.load(r);
	}
}
