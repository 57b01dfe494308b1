package com.dorbeno.j2me.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.sound.SoundPlayer;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;

/**
 * Positions pack both axes in one int; for example, (3, -2) becomes 0x0003FFFE.
 */
public abstract class BaseDarts
{
	//	A game mode of darts: players throw in turns at a standard board.
	//	Places on the board are in mm from the centre, packed as (x << 16) | (y & 0xFFFF).
	//	States: 0 aiming the next throw, 1 a landed dart is shown, 5 game over.

	public static final int textAnchor = Graphics.TOP | Graphics.LEFT;

	//	Numbers clockwise from the top.
	private static final int[] NUMBERS = { 20, 1, 18, 4, 13, 6, 10, 15, 2, 17, 3, 19, 7, 16, 8, 11, 14, 9, 12, 5 };

	//	Radii in mm: bull, treble ring, double ring, numbers; the board is drawn 200 mm in radius.
	private static final int BULL = 16, TREBLE_IN = 99, TREBLE_OUT = 107, DOUBLE_IN = 162, DOUBLE_OUT = 170, NUMBER_RING = 188;

	//	How far a dart may land from the aim, in mm.
	private static final int SCATTER = 12;

	/**
	 * One generator is shared by every level, for both the scatter and randomRange.
	 */
	private static Random random = new Random();

	//	Pixels of the board's 200 mm radius; the game screen sets it.
	public static int boardRadius = 80;

	/**
	 * Must be set before startGame or load, since it sizes dartScores and dartPositions.
	 */
	public int dartsPerTurn;
	public int numPlayers;
	public int numCpu;
	public int currentPlayer;

	public int[] targets;
	public int[] scores;
	public int[] dartScores;
	public int[] dartPositions;

	public int dartsThrown;
	/**
	 * dartLanded uses hitNumber and hitMultiplier as they stand, so they must describe this
	 * position before it runs.
	 */
	public int dartPosition;
	public int hitNumber;
	public int hitMultiplier;

	public int state;
	/**
	 * A duration in 16.16 seconds, passed straight to showMessage.
	 */
	public int delay;
	/**
	 * Time in 16.16 seconds since the last setState.
	 */
	public int elapsed;

	/**
	 * In mm from the centre; the keys keep each axis within -200..200.
	 */
	public int aimX, aimY;
	public int aiTarget;
	public int aiMultiplier;

	//	The last numCpu players are the CPU.
	public void startGame(int players, int cpu)
	{
		numPlayers = players;
		numCpu = cpu;
		currentPlayer = 0;
		dartsThrown = 0;

		targets = new int[players];
		scores = new int[players];
		dartScores = new int[dartsPerTurn];
		dartPositions = new int[dartsPerTurn];

		// If every player is CPU, player 0 aims here at once.
		setState(0);
	}

	public static int randomRange(int min, int max)
	{
		// Both ends are included, so (-12, 12) gives 25 values; max below min makes nextInt throw.
		return min + random.nextInt(max - min + 1);
	}

	public final boolean isOpponentTurn()
	{
		// With 2 players and 1 CPU, only player 1 is the CPU.
		return currentPlayer >= numPlayers - numCpu;
	}

	//	Turns are announced when people pass the phone among them.
	public final boolean showTurnMessages()
	{
		return numCpu == 0;
	}

	public void setState(int s)
	{
		state = s;
		elapsed = 0;

		if(s == 0)
		{
			// A full turn restarts the count when aiming resumes; a partial one carries on.
			if(dartsThrown == dartsPerTurn)
				dartsThrown = 0;

			// The CPU aims as soon as aiming begins, so frame only has to wait and throw.
			if(isOpponentTurn())
			{
				pickAiTarget();
				aimAt(aiTarget, aiMultiplier);
			}
		}
		else if(s == 5)
		{
			// The winner is shown 1-based, boxed for 196608, which is 3 s in 16.16.
			GameScreen.showMessage(Language.getText(92) + " " + (findWinner() + 1) + " " + Language.getText(16), true, 196608, 0);
		}
	}

	//	Aims at the middle of a number's ring: 3 treble, 2 double, else the big single; 50 the bull.
	private void aimAt(int number, int multiplier)
	{
		// The middles are (99+107)/2 = 103 for the treble and (162+170)/2 = 166 for the double;
		// 134 lies between 107 and 162.
		int radius = multiplier == 3 ? (TREBLE_IN + TREBLE_OUT) / 2 : multiplier == 2 ? (DOUBLE_IN + DOUBLE_OUT) / 2 : 134;
		int k = 0;

		// A number not in the table stops at k = 19; the bull also does, but its radius is 0.
		while(k < 19 && NUMBERS[k] != number)
			k++;

		if(number == 50)
			radius = 0;

		// Angles are 18 degrees per segment, clockwise from the top, with y negated because screen
		// y grows down; double 6 (k = 5) gives (166, 0).
		aimX = (int)(radius * Math.sin(Math.toRadians(18 * k)));
		aimY = (int)(-radius * Math.cos(Math.toRadians(18 * k)));
	}

	//	Called each frame by the game screen.
	public void frame()
	{
		// Time advances before any check, so a new state sees at least one frame.
		elapsed += ScreenManager.FRAME_TIME;

		if(state == 1)
		{
			update();
		}
		else if(state == 0)
		{
			if(isOpponentTurn())
			{
				// The CPU throws once more than 1 s (65536) has passed in aiming.
				if(elapsed > 65536)
					throwDart();
			}
			else if(Display.keyPressed(16))
			{
				// Throwing wins over skipping, and the aim moves only when neither applies.
				throwDart();
			}
			else if(Display.keyPressed(0x8000) && canSkip())
			{
				// State 5 makes the screen leave after its delay, and back then drops the save.
				resetTargets(0);
				setState(5);
			}
			else
			{
				// The aim moves 6 mm per frame and is clamped to the 200 mm board.
				if(Display.keyPressed(1)) aimY = Math.max(-200, aimY - 6);
				if(Display.keyPressed(8)) aimY = Math.min(200, aimY + 6);
				if(Display.keyPressed(2)) aimX = Math.max(-200, aimX - 6);
				if(Display.keyPressed(4)) aimX = Math.min(200, aimX + 6);
			}
		}
	}

	private void throwDart()
	{
		// Scatter is drawn per axis, up to 12 mm each way; y is masked so a negative y leaves x's
		// bits intact.
		dartPosition = ((aimX + randomRange(-SCATTER, SCATTER)) << 16) | ((aimY + randomRange(-SCATTER, SCATTER)) & 0xFFFF);
		dartLanded();
	}

	//	The level has counted the dart in dartsThrown; records it and shows it for delay.
	protected void dartLanded()
	{
		// A bull adds 50 × 1, and a miss adds 0.
		scores[currentPlayer] += hitNumber * hitMultiplier;
		// dartsThrown must already be at least 1 here.
		dartPositions[dartsThrown - 1] = dartPosition;

		// For example "T20", "D6" or "5"; a miss and the bull use language texts.
		String s = hitNumber == 0 ? Language.getText(14) : hitNumber == 50 ? Language.getText(15) : (hitMultiplier == 3 ? "T" : hitMultiplier == 2 ? "D" : "") + hitNumber;
		GameScreen.showMessage(s, false, delay, 0);
		SoundPlayer.playSound(0, 1, false);

		// State 1 hands each frame to update until the level goes on.
		setState(1);
	}

	public void evaluateHit(int position)
	{
		// The arithmetic shift keeps the sign of x, and the short cast sign-extends y: 0x0003FFFE
		// gives (3, -2).
		int x = position >> 16;
		int y = (short)position;
		int r2 = x * x + y * y;

		hitNumber = 0;
		hitMultiplier = 0;

		// Beyond the outer double ring (170 mm) is a miss: number 0, multiplier 0.
		if(r2 > DOUBLE_OUT * DOUBLE_OUT)
			return;

		hitMultiplier = 1;

		// Everything within 16 mm counts as a single 50.
		if(r2 <= BULL * BULL)
		{
			hitNumber = 50;
			return;
		}

		//	The segment lies clockwise of its start and counter-clockwise of its end (y grows downwards).
		for(int k = 0; k < 20; k++)
		{
			// Segment k spans 18k-9 to 18k+9 degrees; each point away from the centre fits one
			// wedge, and a point on a boundary goes to the clockwise segment.
			double a = Math.toRadians(18 * k - 9);
			double b = Math.toRadians(18 * k + 9);

			if(x * Math.cos(a) + y * Math.sin(a) >= 0 && x * Math.cos(b) + y * Math.sin(b) < 0)
				hitNumber = NUMBERS[k];
		}

		// 162..170 mm is the double and 99..107 mm the treble; everything between is a single.
		if(r2 >= DOUBLE_IN * DOUBLE_IN)
			hitMultiplier = 2;
		else if(r2 >= TREBLE_IN * TREBLE_IN && r2 <= TREBLE_OUT * TREBLE_OUT)
			hitMultiplier = 3;
	}

	public void drawBoard(Graphics g, int x, int y)
	{
		// Discs are drawn from largest to smallest so each one covers the middle of the last; even
		// rings get red and green, odd rings dark and cream.
		int[] rings = { DOUBLE_OUT, DOUBLE_IN, TREBLE_OUT, TREBLE_IN };

		for(int r = 0; r < 4; r++)
		{
			// Converts mm to pixels: 170 mm at a radius of 80 px is 68 px.
			int p = rings[r] * boardRadius / 200;

			for(int k = 0; k < 20; k++)
			{
				g.setColor((r & 1) == 0 ? ((k & 1) == 0 ? 0x00D02020 : 0x00209040) : ((k & 1) == 0 ? 0x00202020 : 0x00F0E0B0));
				// MIDP arcs run counter-clockwise from 3 o'clock, so 81-18k..99-18k centres
				// segment k at 18k clockwise from the top.
				g.fillArc(x - p, y - p, p << 1, p << 1, 81 - 18 * k, 18);
			}
		}

		int p = BULL * boardRadius / 200;
		g.setColor(0x00209040);
		g.fillArc(x - p, y - p, p << 1, p << 1, 0, 360);
		// The inner bull is 2/5 of the outer: 6 px becomes 2 px.
		p = p * 2 / 5;
		g.setColor(0x00D02020);
		g.fillArc(x - p, y - p, p << 1, p << 1, 0, 360);

		for(int k = 0; k < 20; k++)
			drawNumber(g, x, y, 0x00FFFFFF, NUMBERS[k], 0);
	}

	//	Draws a number at its place around the board centred at (x, y), the bull's in the centre; bold unless 0.
	public void drawNumber(Graphics g, int x, int y, int colour, int number, int bold)
	{
		int k = 0;

		// Same lookup as aimAt; 50 is drawn at the centre because r is 0.
		while(k < 19 && NUMBERS[k] != number)
			k++;

		// 188 mm sits outside the double ring but inside the 200 mm edge.
		int r = number == 50 ? 0 : NUMBER_RING * boardRadius / 200;
		Font f = Font.getFont(Font.FACE_SYSTEM, bold != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);

		g.setFont(f);
		g.setColor(colour);
		// Half the font height is subtracted so that the text is centred on the ring point despite
		// the TOP anchor.
		g.drawString("" + number, x + (int)(r * Math.sin(Math.toRadians(18 * k))), y - (int)(r * Math.cos(Math.toRadians(18 * k))) - (f.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	//	Draws the darts of the turn and, while a person aims, the aim.
	public void drawDarts(Graphics g, int x, int y)
	{
		g.setColor(0x00FFFF00);

		// Only darts of the current turn, those below dartsThrown, are drawn.
		for(int i = 0; i < dartsThrown; i++)
		{
			int dx = x + (dartPositions[i] >> 16) * boardRadius / 200;
			int dy = y + (short)dartPositions[i] * boardRadius / 200;

			g.drawLine(dx - 2, dy - 2, dx + 2, dy + 2);
			g.drawLine(dx - 2, dy + 2, dx + 2, dy - 2);
		}

		// The aim is drawn only for a person; the CPU aims unseen.
		if(state == 0 && !isOpponentTurn())
		{
			int ax = x + aimX * boardRadius / 200;
			int ay = y + aimY * boardRadius / 200;

			g.setColor(0x0000FFFF);
			g.drawArc(ax - 4, ay - 4, 8, 8, 0, 360);
			g.drawLine(ax - 6, ay, ax + 6, ay);
			g.drawLine(ax, ay - 6, ax, ay + 6);
		}
	}

	protected void save(DataOutputStream w) throws IOException
	{
		// Counts are single bytes, so each must stay within -128..127 to read back unchanged.
		w.writeByte(dartsPerTurn);
		w.writeByte(numPlayers);
		w.writeByte(numCpu);
		w.writeByte(currentPlayer);
		w.writeByte(dartsThrown);
		w.writeByte(state);

		// The order must match load exactly: header, then targets and scores, then darts.
		for(int i = 0; i < numPlayers; i++)
		{
			w.writeInt(targets[i]);
			w.writeInt(scores[i]);
		}

		for(int i = 0; i < dartsPerTurn; i++)
		{
			w.writeInt(dartScores[i]);
			w.writeInt(dartPositions[i]);
		}
	}

	protected void load(DataInputStream r) throws IOException
	{
		dartsPerTurn = r.readByte();
		numPlayers = r.readByte();
		numCpu = r.readByte();
		currentPlayer = r.readByte();
		dartsThrown = r.readByte();

		// The state is applied last so the arrays exist when setState(0) lets a CPU aim; this also
		// resets elapsed.
		int s = r.readByte();

		targets = new int[numPlayers];
		scores = new int[numPlayers];
		dartScores = new int[dartsPerTurn];
		dartPositions = new int[dartsPerTurn];

		for(int i = 0; i < numPlayers; i++)
		{
			targets[i] = r.readInt();
			scores[i] = r.readInt();
		}

		for(int i = 0; i < dartsPerTurn; i++)
		{
			dartScores[i] = r.readInt();
			dartPositions[i] = r.readInt();
		}

		setState(s);
	}

	public abstract void update();
	protected abstract void pickAiTarget();
	public abstract int findWinner();
	public abstract void resetTargets(int zero);
	public abstract boolean canSkip();
	public abstract void drawTitle(Graphics g);
}
