/*
 * Holds a vertical list of menu items and keeps one selected, moving the selection with
 * wrap-around and skipping disabled or hidden items. activate normalises the selection and lays
 * the items out as a stack centred in the bounds. handleInput moves the selection on key presses.
 * activateSelected reports the chosen item to the listener, which it reaches through the item's
 * menu field; addItem sets that field and clearItems clears it.
 */
package com.dorbeno.j2me.lib.layout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.MenuItem;

public final class RingMenu extends LayoutItem
{
	public Vector items;
	public int selectedIndex = 0;
	/**
	 * Set to the selected index whenever an item is activated.
	 */
	public int previousIndex = selectedIndex;

	/**
	 * When true, keys 2 and 4 move the selection instead of keys 1 and 8.
	 */
	public boolean altNavigation = false;

	public RingMenu()
	{
		items = new Vector();
	}

	public final void addItem(MenuItem item)
	{
		items.addElement(item);
		item.menu = this;
	}

	public final void clearItems()
	{
		for(int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);
			item.menu = null;
		}

		items.removeAllElements();
	}

	public final MenuItem getSelectedItem()
	{
		// Needs at least one item; Vector.elementAt throws on an empty menu.
		return (MenuItem)items.elementAt(selectedIndex);
	}

	public final void selectNext()
	{
		if(items.size() == 0)
			return;

		// Caps the search at twice the item count, so the loop still ends when no item is
		// selectable. The selection is then left on whatever item it reached.
		int tries = items.size() << 1;

		MenuItem item;

		do
		{
			selectedIndex++;

			// These loops wrap the index into 0..size-1: with 4 items, 4 becomes 0 and -1 becomes
			// 3.
			while(selectedIndex < 0)
				selectedIndex += items.size();

			while(selectedIndex > (items.size() - 1))
				selectedIndex -= items.size();

			item = (MenuItem)items.elementAt(selectedIndex);
		}
		while(((--tries) > 0) && (item.enabled == false || item.hidden == true));
	}

	private void activateSelected()
	{
		previousIndex = selectedIndex;

		MenuItem f = (MenuItem)items.elementAt(selectedIndex);

		// A disabled item does nothing, but previousIndex has already been updated.
		if(f.enabled == true)
		{
			f.menu.listener.itemSelected(f.menu, f);

			if(f.target != null)
				f.menu.listener.openTarget(f.target, true);
		}
	}

	public final void activate()
	{
		if(items.size() == 0)
			return;

		// Stepping back one before the forward search keeps the current item when it is
		// selectable, and otherwise moves on to the next selectable one.
		selectedIndex--;

		int tries = items.size() << 1;

		MenuItem item;

		do
		{
			selectedIndex++;

			while(selectedIndex < 0)
				selectedIndex += items.size();

			while(selectedIndex > (items.size() - 1))
				selectedIndex -= items.size();

			item = (MenuItem)items.elementAt(selectedIndex);
		}
		while(((--tries) > 0) && (item.enabled == false || item.hidden == true));

		// Items recompute their sizes before layout reads them.
		for(int i = 0; i < items.size(); i++)
		{
			item = (MenuItem)items.elementAt(i);
			item.relayout();
		}

		layout();
	}

	public final void deactivate()
	{
	}

	public final void layout()
	{
		int numItems = items.size();

		MenuItem item;

		int totalHeight = 0;
		int numVisibleItems = 0;

		for(int i = 0; i < numItems; i++)
		{
			item = (MenuItem)items.elementAt(i);

			if(item.hidden == false)
			{
				numVisibleItems++;

				totalHeight += item.bounds.height;
			}
		}

		int gap = Display.scale(2);

		// Visible items are stacked and centred vertically.
		int posY = (bounds.height - ((numVisibleItems - 1) * gap + totalHeight)) / 2;
		int posX;

		for(int i = 0; i < numItems; i++)
		{
			item = (MenuItem)items.elementAt(i);

			if(item.hidden == false)
			{
				posX = (bounds.width - item.bounds.width) / 2;

				// Unlike BoxLayout, item bounds here are stored in absolute coordinates.
				item.bounds.x = (short)(bounds.x + posX);
				item.bounds.y = (short)(bounds.y + posY);

				posY += item.bounds.height + gap;
			}
		}
	}

	public final void paint(Graphics g)
	{
		// Items are clipped to the menu bounds.
		Display.setClip(bounds);

		int i, numItems = items.size();

		MenuItem item;

		for(i = 0; i < numItems; i++)	
		{
			item = (MenuItem)items.elementAt(i);

			if(item.hidden == false)
				item.paint(g);
		}

		Display.restoreClip();
	}

	public final void handleInput()
	{	
		// Input is ignored while the screen manager is in state 2 or 3, and when the menu is
		// empty.
		if(ScreenManager.state == 2 || ScreenManager.state == 3 || items.size() == 0)
			return;

		if(altNavigation)
		{
			if(Display.keyPressed(2))
			{
				int tries = items.size() << 1;

				MenuItem item;

				do
				{
					selectedIndex--;

					while(selectedIndex < 0)
						selectedIndex += items.size();

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= items.size();

					item = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (item.enabled == false || item.hidden == true));

				return;
			}

			if(Display.keyPressed(4))
			{
				int tries = items.size() << 1;

				MenuItem item;

				do
				{
					selectedIndex++;

					while(selectedIndex < 0)
						selectedIndex += items.size();

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= items.size();

					item = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (item.enabled == false || item.hidden == true));

				return;
			}

			// Key 32784 activates the selection in both navigation modes.
			if(Display.keyPressed(32784))
			{
				activateSelected();
				return;
			}
		}
		else
		{
			if(Display.keyPressed(1))
			{
				int tries = items.size() << 1;

				MenuItem item;

				do
				{
					selectedIndex--;

					while(selectedIndex < 0)
						selectedIndex += items.size();

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= items.size();

					item = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (item.enabled == false || item.hidden == true));

				return;
			}

			if(Display.keyPressed(8))
			{
				selectNext();
				return;
			}

			if(Display.keyPressed(32784))
			{
				activateSelected();
				return;
			}
		}
	}
}
