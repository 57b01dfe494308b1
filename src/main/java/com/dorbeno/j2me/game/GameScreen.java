/*
 * Plays a level on screen. layout splits the height into a title strip, a board area and a bottom
 * row of targets, and sets BaseDarts' pixel radius. Each frame handleInput counts down the
 * message, steps the level and, three seconds after game over, asks its listener to go back. paint
 * draws title, board, darts, targets and any message over the board centre.
 */
package com.dorbeno.j2me.game;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.layout.BoxLayout;
import com.dorbeno.j2me.lib.layout.LayoutItem;
import com.dorbeno.j2me.lib.text.Label;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.Rectangle;

public final class GameScreen extends LayoutItem
{
	//	The screen a level is played on: title, board, darts, the players' targets and a message.

	public static Rectangle titleBounds = new Rectangle();

	public static BaseDarts level;

	static String message;
	private static boolean messageBoxed;
	private static int messageTime;
	private static int messageColour;

	private BoxLayout players;

	private int boardX, boardY;

	//	Shows a text for a duration in 16.16 seconds, on a box of the colour when boxed.
	public static void showMessage(String text, boolean boxed, int duration, int colour)
	{
		message = text;
		messageBoxed = boxed;
		messageTime = duration;
		messageColour = colour;
	}

	public final void activate()
	{
		layout();
	}

	public final void deactivate()
	{
	}

	public final void layout()
	{
		int h = ScreenManager.font.getHeight();

		titleBounds.width = bounds.width;
		titleBounds.height = h + 4;

		// Example: 176 x 220 with a 10-pixel font gives title 14, area 220 - 14 - 14 = 192, radius
		// min(176, 192) / 2 - 1 = 87 and centre (88, 110).
		int area = bounds.height - titleBounds.height - h - 4;

		BaseDarts.boardRadius = Math.min(bounds.width, area) / 2 - 1;
		boardX = bounds.width / 2;
		boardY = titleBounds.height + area / 2;
	}

	//	Each player's target, centred at spread positions; the current player's marked.
	private void layoutPlayers()
	{
		players = new BoxLayout(1, false);

		for(int i = 0; i < level.numPlayers; i++)
		{
			int t = level.targets[i];
			String s = (i == level.currentPlayer ? ">" : "") + (i + 1) + ":" + (t == 50 ? Language.getText(15) : t > 50 ? "-" : "" + t);

			// Each label is centred in its share of the width: two players on 176 pixels sit at 44
			// and 132.
			players.addItem(new Label(ScreenManager.font, s), bounds.width * (2 * i + 1) / (2 * level.numPlayers));
		}

		players.layout();
		players.bounds.y = (short)(bounds.height - players.bounds.height - 1);
	}

	public final void handleInput()
	{
		messageTime -= ScreenManager.FRAME_TIME;

		level.frame();

		// elapsed restarts at setState(5), so 196608 (3 in 16.16 seconds) counts from game over.
		if(level.state == 5 && level.elapsed > 196608 && listener != null)
			listener.openTarget(null, false);
	}

	public final void paint(Graphics g)
	{
		level.drawTitle(g);
		level.drawBoard(g, boardX, boardY);
		level.drawDarts(g, boardX, boardY);

		// Rebuilt each paint so the '>' marker and the targets follow the current state.
		layoutPlayers();
		players.paint(g);

		if(messageTime > 0 && message != null)
		{
			int w = ScreenManager.font.stringWidth(message);
			int h = ScreenManager.font.getHeight();

			if(messageBoxed)
			{
				g.setColor(messageColour);
				g.fillRect((bounds.width - w) / 2 - 4, boardY - h / 2 - 3, w + 8, h + 6);
				g.setColor(0x00FFFFFF);
				g.drawRect((bounds.width - w) / 2 - 4, boardY - h / 2 - 3, w + 8, h + 6);
			}

			ScreenManager.font.drawString(g, message, bounds.width / 2, boardY - h / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
