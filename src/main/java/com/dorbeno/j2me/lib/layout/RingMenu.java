package com.dorbeno.j2me.lib.layout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;
import com.dorbeno.j2me.lib.ui.widget.MenuItem;
import com.dorbeno.j2me.lib.ui.widget.Widget;

public final class RingMenu extends LayoutItem
{
	public Vector items;
	public int selectedIndex = 0;
	public int previousIndex = selectedIndex;

	private boolean wrapped = false;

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
			MenuItem feild = (MenuItem)items.elementAt(i);
			feild.menu = null;
		}

		items.removeAllElements();
	}

	public final MenuItem getSelectedItem()
	{
		return (MenuItem)items.elementAt(selectedIndex);
	}

	public final void selectNext()
	{
		if(items.size() == 0)
			return;

		int tries = items.size() << 1;

		MenuItem feild;

		do
		{
			selectedIndex++;

			while(selectedIndex < 0)
				selectedIndex += (items.size() - 1) + 1;

			while(selectedIndex > (items.size() - 1))
				selectedIndex -= (items.size() - 1) + 1;

			feild = (MenuItem)items.elementAt(selectedIndex);
		}
		while(((--tries) > 0) && (feild.enabled == false || feild.hidden == true));
	}

	private void activateSelected()
	{
		previousIndex = selectedIndex;

		MenuItem f = (MenuItem)items.elementAt(selectedIndex);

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

		selectedIndex--;

		int tries = items.size() << 1;

		MenuItem feild;

		do
		{
			selectedIndex++;

			while(selectedIndex < 0)
				selectedIndex += (items.size() - 1) + 1;

			while(selectedIndex > (items.size() - 1))
				selectedIndex -= (items.size() - 1) + 1;

			feild = (MenuItem)items.elementAt(selectedIndex);
		}
		while(((--tries) > 0) && (feild.enabled == false || feild.hidden == true));

		for(int i = 0; i < items.size(); i++)
		{
			feild = (MenuItem)items.elementAt(i);
			feild.relayout();
		}

		layout();
	}

	public final void deactivate()
	{
	}

	public final void layout()
	{
		int numItems = items.size();

		Widget wid;
		MenuItem feild;

		int totalHeight = 0;
		int numVisibleItems = 0;

		for(int i = 0; i < numItems; i++)
		{
			feild = (MenuItem)items.elementAt(i);

			wid = (Widget)feild;

			if(feild.hidden == false)
			{
				numVisibleItems++;

				totalHeight += wid.bounds.height;
			}
		}

		int gap = Display.scale(2);

		// Visible items are stacked and centred vertically.
		int posY = (bounds.height - ((numVisibleItems - 1) * gap + totalHeight)) / 2;
		int posX;

		for(int i = 0; i < numItems; i++)
		{
			feild = (MenuItem)items.elementAt(i);

			wid = (Widget)feild;

			if(feild.hidden == false)
			{
				posX = (bounds.width - wid.bounds.width) / 2;

				wid.bounds.x = (short)(bounds.x + posX);
				wid.bounds.y = (short)(bounds.y + posY);

				posY += wid.bounds.height + gap;
			}
		}
	}

	public final void paint(Graphics g)
	{
		Display.setClip(bounds);

		int i, numItems = items.size();

		MenuItem feild;

		for(i = 0; i < numItems; i++)	
		{
			feild = (MenuItem)items.elementAt(i);

			if(feild.hidden == false)
				feild.paint(g);
		}

		Display.restoreClip();
	}

	public final void handleInput()
	{	
		if(ScreenManager.state == 2 || ScreenManager.state == 3 || items.size() == 0)
			return;

		if(altNavigation)
		{
			if(Display.keyPressed(2))
			{
				int tries = items.size() << 1;

				MenuItem feild;

				do
				{
					selectedIndex--;

					while(selectedIndex < 0)
						selectedIndex += (items.size() - 1) + 1;

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= (items.size() - 1) + 1;

					feild = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (feild.enabled == false || feild.hidden == true));

				return;
			}

			if(Display.keyPressed(4))
			{
				int tries = items.size() << 1;

				MenuItem feild;

				do
				{
					selectedIndex++;

					while(selectedIndex < 0)
						selectedIndex += (items.size() - 1) + 1;

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= (items.size() - 1) + 1;

					feild = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (feild.enabled == false || feild.hidden == true));

				return;
			}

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

				MenuItem feild;

				do
				{
					selectedIndex--;

					while(selectedIndex < 0)
						selectedIndex += (items.size() - 1) + 1;

					while(selectedIndex > (items.size() - 1))
						selectedIndex -= (items.size() - 1) + 1;

					feild = (MenuItem)items.elementAt(selectedIndex);
				}
				while(((--tries) > 0) && (feild.enabled == false || feild.hidden == true));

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
