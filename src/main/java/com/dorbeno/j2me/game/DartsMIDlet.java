/*
 * Runs the darts program. The first start call builds the canvas and a thread that loads settings,
 * language, font and sounds, builds three menus from consecutive language texts and then runs the
 * frame loop. Menu choices come back through itemSelected, which starts or resumes a game, changes
 * an option or quits. openTarget shows screens and, when back leaves the game screen, writes the
 * game to the "game" record that item 1 of the main menu later loads.
 */
package com.dorbeno.j2me.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.dorbeno.j2me.lib.image.ImageBank;
import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.layout.GaugePanel;
import com.dorbeno.j2me.lib.layout.LayoutItem;
import com.dorbeno.j2me.lib.layout.RingMenu;
import com.dorbeno.j2me.lib.sound.SoundPlayer;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.text.Label;
import com.dorbeno.j2me.lib.ui.BitmapFont;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.MenuItem;
import com.dorbeno.j2me.lib.ui.widget.UiListener;

public final class DartsMIDlet extends Application implements UiListener, Runnable
{
	//	Text indices of the language file: menus from 0, options' values from 12, help lines from 20.
	private static final int HELP_TEXTS = 20;

	public RingMenu mainMenu, newGameMenu, optionsMenu;
	public GameScreen gameScreen = new GameScreen();

	private ScreenManager screens;

	//	The screen back returns to.
	private LayoutItem back;

	protected final void startApp()
	{
		// A canvas already exists only when this is a resume after pauseApp, so only sound
		// restarts; the first call creates the canvas and starts run on a new thread.
		if(screens != null)
		{
			SoundPlayer.resume();
			return;
		}

		screens = new ScreenManager();
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(screens);

		new Thread(this).start();
	}

	protected final void pauseApp()
	{
		SoundPlayer.stopPlayer();
	}

	protected final void destroyApp(boolean unconditional)
	{
		// Clearing the instance ends ScreenManager's loop, which runs only while it is the
		// instance.
		ScreenManager.instance = null;
		SoundPlayer.stopPlayer();
	}

	//	Loads the resources while the progress shows, then runs the frame loop.
	public final void run()
	{
		GameSettings.read();
		Language.load("/lang.bin");
		Application.updateProgress();

		ScreenManager.font = new BitmapFont(new ImageBank("/font.png", true), "font");

		SoundPlayer.setSounds(0, new String[] { "/music.mid", "/hit.mid" });
		SoundPlayer.setEnabled(GameSettings.soundOn);
		Application.updateProgress();

		mainMenu = createMenu(0, 5);
		newGameMenu = createMenu(5, 4);
		optionsMenu = createMenu(9, 3);
		item(mainMenu, 0).target = newGameMenu;
		item(mainMenu, 2).target = optionsMenu;
		gameScreen.listener = this;
		updateTexts();

		// back is still null here, so this call sets it to the main menu, and it stays there while
		// no caller passes remember.
		openTarget(mainMenu, false);
		SoundPlayer.playSound(0, 0, true);

		screens.run();
	}

	private RingMenu createMenu(int firstText, int count)
	{
		RingMenu menu = new RingMenu();

		for(int i = 0; i < count; i++)
			menu.addItem(new MenuItem(firstText + i));

		menu.listener = this;
		return menu;
	}

	private static MenuItem item(RingMenu menu, int i)
	{
		return (MenuItem)menu.items.elementAt(i);
	}

	//	Puts the options' values on their items and makes the help in the current language.
	private void updateTexts()
	{
		item(optionsMenu, 0).value = Language.getText(GameSettings.soundOn ? 12 : 13);
		item(optionsMenu, 1).value = Language.getText(GameSettings.showTargetHints ? 12 : 13);
		item(optionsMenu, 2).value = Language.getText(17);

		GaugePanel help = new GaugePanel();

		// Help lines run from text 20 up to the first empty text; the panel is built anew so a
		// language change shows in it.
		for(int i = HELP_TEXTS; Language.getText(i).length() > 0; i++)
			help.scrollPanel.addItem(new Label(ScreenManager.font, Language.getText(i)));

		help.listener = this;
		item(mainMenu, 3).target = help;
	}

	public final void itemSelected(RingMenu menu, MenuItem item)
	{
		int i = menu.selectedIndex;

		if(menu == mainMenu && i == 1)
		{
			GameScreen.level = new DartsLevel();

			try
			{
				GameScreen.level.load(new DataInputStream(new ByteArrayInputStream(GameSettings.readRecord("game"))));
			}
			catch(Exception e)
			{
				// Any exception while reading or loading the record leaves the main menu shown.
				return;
			}

			startLevel();
		}
		else if(menu == mainMenu && i == 4)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		else if(menu == newGameMenu)
		{
			GameScreen.level = new DartsLevel();
			// Item 0 is two players against one CPU; items 1 to 3 are 2, 3 or 4 people, e.g. i = 2
			// gives startGame(3, 0).
			GameScreen.level.startGame(i == 0 ? 2 : i + 1, i == 0 ? 1 : 0);
			startLevel();
		}
		else if(menu == optionsMenu)
		{
			if(i == 0)
			{
				GameSettings.soundOn = !GameSettings.soundOn;
				SoundPlayer.setEnabled(GameSettings.soundOn);
				SoundPlayer.playSound(0, 0, true);
			}
			else if(i == 1)
			{
				GameSettings.showTargetHints = !GameSettings.showTargetHints;
			}
			else
			{
				int l = 0;

				// Finds the current language by matching its name to text 17, then moves to the
				// next one, wrapping to 0 after the last.
				while(!Language.languageNames[l].equals(Language.getText(17)))
					l++;

				Language.setLanguage((l + 1) % Language.languageCount);
			}

			GameSettings.write();
			updateTexts();

			mainMenu.activate();
			newGameMenu.activate();
			optionsMenu.activate();
		}
	}

	private void startLevel()
	{
		// Stops the music; openTarget restarts it when back leaves the game.
		SoundPlayer.stopPlayback(0);
		openTarget(gameScreen, false);
	}

	//	Back (a null target) leaves a game saved, or deletes the save of a finished one.
	public final void openTarget(LayoutItem target, boolean remember)
	{
		if(target == null)
		{
			target = back;

			if(screens.current == gameScreen)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				try
				{
					// A finished game (state 5) writes nothing, so an empty record replaces the
					// save; an exception midway still writes the bytes written so far.
					if(GameScreen.level.state != 5)
						GameScreen.level.save(new DataOutputStream(bytes));
				}
				catch(Exception e)
				{
				}

				GameSettings.writeRecord("game", bytes.toByteArray());
				SoundPlayer.playSound(0, 0, true);
			}
		}

		if(remember || back == null)
			back = screens.current == null ? mainMenu : screens.current;

		// Item 1 of the main menu is enabled only while readRecord returns a record.
		item(mainMenu, 1).enabled = GameSettings.readRecord("game") != null;
		screens.show(target);
	}
}
