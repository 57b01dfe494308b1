/*
 * Runs the real MIDlet, started once in the emulator under a German locale. Menu items are chosen
 * through key frames, or through direct itemSelected calls on the options menu. All tests share
 * one running program and its stored settings. So each test that toggles an option toggles it
 * again, leaving language and sound as they were.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.layout.GaugePanel;
import com.dorbeno.j2me.lib.layout.RingMenu;
import com.dorbeno.j2me.lib.sound.SoundPlayer;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.ui.layout.Emulator;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.MenuItem;

public class ProgramTest
{
	static DartsMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
		midlet = (DartsMIDlet)Application.midlet;
	}

	private static MenuItem item(RingMenu menu, int i)
	{
		return (MenuItem)menu.items.elementAt(i);
	}

	//	Moves the selection of the menu shown to the item and fires it.
	private static void choose(int i)
	{
		// Needs the shown screen to be a ring menu and item i to be reachable by DOWN, otherwise
		// this loop does not end.
		RingMenu menu = (RingMenu)Emulator.settle();
		while(menu.selectedIndex != i)
			Emulator.frame(Emulator.DOWN);
		Emulator.frame(Emulator.FIRE);
	}

	private static void option(int i)
	{
		// Sets the selection first so the menu state matches the item passed in; no key input is
		// involved.
		midlet.optionsMenu.selectedIndex = i;
		midlet.itemSelected(midlet.optionsMenu, item(midlet.optionsMenu, i));
	}

	@Test
	public void startShowsMainMenuInTheLanguageOfTheLocale()
	{
		assertSame(midlet.mainMenu, Emulator.settle());
		assertEquals(1, ScreenManager.state);
		assertEquals("Neues Spiel", Language.getText(0));
		// A menu item is expected to be 6 pixels wider than its text.
		assertEquals(ScreenManager.font.stringWidth("Neues Spiel") + 6, item(midlet.mainMenu, 0).bounds.width);
		// An id with no text gives this marker string.
		assertEquals("XX LANGUAGE ERROR XX", Language.getText(104));
	}

	@Test
	public void backSavesTheGameAndContinueResumesItUntilItIsOver()
	{
		// New game, then the first entry of the next menu, reaches the game screen.
		choose(0);
		choose(0);
		assertSame(midlet.gameScreen, Emulator.settle());
		GameScreen.level.targets[0] = 9;

		// BACK leaves the game saved, which enables Continue, item 1 of the main menu.
		Emulator.frame(Emulator.BACK);
		assertSame(midlet.mainMenu, Emulator.settle());
		assertTrue(item(midlet.mainMenu, 1).enabled);

		choose(1);
		assertSame(midlet.gameScreen, Emulator.settle());
		assertEquals(9, GameScreen.level.targets[0]);
		// The resumed game keeps its one computer player.
		assertEquals(1, GameScreen.level.numCpu);

		GameScreen.level.resetTargets(0);
		// State 5 is the finished state that DartsLevelTest expects after a winning bull. Up to 70
		// frames let the screen return to the main menu, where Continue is then disabled.
		GameScreen.level.setState(5);
		for(int i = 0; i < 70 && Emulator.screens.current == midlet.gameScreen; i++)
			Emulator.frame(0);
		assertSame(midlet.mainMenu, Emulator.settle());
		assertFalse(item(midlet.mainMenu, 1).enabled);
	}

	@Test
	public void optionsSwitchAndAreReadBackAfterARestart()
	{
		// Options 2 and 1 are expected to switch off target hints and switch the language to
		// English.
		option(2);
		option(1);
		assertEquals("New game", Language.getText(0));
		assertEquals(ScreenManager.font.stringWidth("New game") + 6, item(midlet.mainMenu, 0).bounds.width);
		assertFalse(GameSettings.showTargetHints);

		// Overwrites both settings in memory, so read and load must bring English and hints off
		// back from storage, as after a restart.
		Language.setLanguage(1);
		GameSettings.showTargetHints = true;
		GameSettings.read();
		Language.load("/lang.bin");
		assertEquals("New game", Language.getText(0));
		assertFalse(GameSettings.showTargetHints);

		// Toggling both again restores German for the tests that follow.
		option(2);
		option(1);
		assertEquals("Neues Spiel", Language.getText(0));
	}

	@Test
	public void soundOffStopsThePlayerAndPlaysNothing()
	{
		// Sound off leaves no current sound, and a later playSound keeps it that way.
		option(0);
		assertEquals(-1, SoundPlayer.currentIndex);
		SoundPlayer.playSound(0, 1, false);
		assertEquals(-1, SoundPlayer.currentIndex);

		option(0);
		// Turning sound on again is expected to make sound 0 current.
		assertEquals(0, SoundPlayer.currentIndex);
	}

	@Test
	public void helpScrollsAndItsGaugeFollows()
	{
		choose(3);
		GaugePanel help = (GaugePanel)Emulator.settle();
		Emulator.frame(Emulator.DOWN);

		assertTrue(help.scrollPanel.scrollOffset < 0);
		// The gauge position mirrors the scroll, so offset -n gives position n.
		assertEquals(-help.scrollPanel.scrollOffset, help.gauge.position);
		Emulator.frame(Emulator.BACK);
		assertSame(midlet.mainMenu, Emulator.settle());
	}
}
