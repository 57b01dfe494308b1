/*
 * Exercises library widgets built in the test itself rather than the program's screens. The
 * emulator is still started so the display size and screen font exist. press sets the key mask
 * that handleInput reads, and each test checks selection, loaded images, computed bounds or scroll
 * state.
 */
package com.dorbeno.j2me.lib.layout;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.image.ImageBank;
import com.dorbeno.j2me.lib.image.ImageGroup;
import com.dorbeno.j2me.lib.text.Label;
import com.dorbeno.j2me.lib.ui.BitmapFont;
import com.dorbeno.j2me.lib.ui.layout.Emulator;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.MenuItem;
import com.dorbeno.j2me.lib.ui.widget.UiListener;

public class LibraryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
	}

	private static void press(LayoutItem item, int mask)
	{
		// The key bits as these tests use them: 1 moves back, 8 moves on and 16 selects.
		Display.keys = mask;
		item.handleInput();
	}

	/**
	 * The timeout catches a selection loop that never ends, as could happen on the empty menu
	 * below.
	 */
	@Test(timeout = 5000)
	public void ringMenuMovesWrapsSkipsUnselectableItemsAndSelects()
	{
		final Vector calls = new Vector();
		RingMenu menu = new RingMenu();
		menu.listener = new UiListener()
		{
			public void itemSelected(RingMenu m, MenuItem item) { calls.addElement(item); }
			public void openTarget(LayoutItem target, boolean remember) { calls.addElement(target); }
		};
		MenuItem[] items = new MenuItem[4];
		for(int i = 0; i < 4; i++)
			menu.addItem(items[i] = new MenuItem(i));
		// Item 1 cannot be chosen and item 2 is not shown. So moving on from 0 lands on 3, and
		// moving on from 3 wraps to 0.
		items[1].enabled = false;
		items[2].hidden = true;
		items[3].target = menu;
		menu.activate();

		press(menu, 8);
		assertEquals(3, menu.selectedIndex);
		press(menu, 8);
		assertEquals(0, menu.selectedIndex);
		press(menu, 1);
		assertEquals(3, menu.selectedIndex);

		// While ScreenManager.state is 2, the menu ignores keys.
		ScreenManager.state = 2;
		press(menu, 8);
		ScreenManager.state = 1;
		assertEquals(3, menu.selectedIndex);

		press(menu, 16);
		// Selecting item 3 reports the item first, then asks to open its target, here the menu
		// itself.
		assertEquals(2, calls.size());
		assertSame(items[3], calls.elementAt(0));
		assertSame(menu, calls.elementAt(1));

		// With no items, moving, selecting and selectNext must return without calling the
		// listener.
		menu.clearItems();
		menu.activate();
		press(menu, 8);
		press(menu, 16);
		menu.selectNext();
		assertEquals(2, calls.size());
	}

	@Test
	public void imageBankLoadsTheFontBank()
	{
		ImageBank bank = new ImageBank("/font.png", true);
		ImageGroup group = bank.getGroup("font");
		int a = ImageBank.text.indexOf('A');

		// The bank's character order starts at the space, and a glyph's index in it picks its
		// image and size.
		assertTrue(ImageBank.text.startsWith(" !\"#$%"));
		assertEquals("font_00.png", group.fileNames.elementAt(0));
		assertNotNull(group.images[0]);
		assertTrue(group.getWidth(a) > 0 && group.getHeight(a) > 0);
		assertNull(bank.getGroup("none"));
		// Accented letters lose the accent, and characters without a glyph become '?'.
		assertEquals("e?A", BitmapFont.convert("\u00e9\u20acA"));
	}

	@Test
	public void boxLayoutCentresItsWidgetsOnTheirPositions()
	{
		BoxLayout box = new BoxLayout(1, false);
		Label a = new Label(ScreenManager.font, "1");
		Label b = new Label(ScreenManager.font, "Wide text");
		box.addItem(a, 40);
		box.addItem(b, 120);
		box.layout();

		// Each widget is centred on its position, so a label 10 wide at 40 starts at 35.
		assertEquals(40 - a.bounds.width / 2, a.bounds.x);
		assertEquals(120 - b.bounds.width / 2, b.bounds.x);
		// The box takes the height of one line of the font.
		assertEquals(ScreenManager.font.getHeight(), box.bounds.height);

		BoxLayout column = new BoxLayout(0, true);
		column.bounds.width = 100;
		column.addItem(a, 30);
		column.layout();

		// With 0 the positions run down the y axis. Across the 100 pixel width the label is
		// centred, so one 20 wide gets x 40.
		assertEquals(30 - a.bounds.height / 2, a.bounds.y);
		assertEquals((100 - a.bounds.width) / 2, a.bounds.x);
	}

	@Test
	public void gaugeMovesOffWhenTheContentFits()
	{
		GaugePanel panel = new GaugePanel();
		panel.scrollPanel.addItem(new Label(ScreenManager.font, "1"));
		panel.bounds.width = Display.width;
		panel.bounds.height = Display.height;
		panel.activate();

		// When everything fits, the gauge sits at the right edge just off the screen, and
		// scrolling stays at 0.
		assertEquals(Display.width, panel.gauge.bounds.x);
		press(panel, 8);
		assertEquals(0, panel.scrollPanel.scrollOffset);
	}
}
