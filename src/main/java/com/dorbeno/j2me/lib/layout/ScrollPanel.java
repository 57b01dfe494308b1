/*
 * Stacks widgets in a column clipped to the panel and scrolls them with the up and down keys.
 * activate remeasures each widget and lays them out. layout stacks them from the panel's top,
 * moved by scrollOffset, and records their extent in contentBounds, which handleInput uses to
 * bound the scroll.
 */
package com.dorbeno.j2me.lib.layout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.ui.widget.Rectangle;
import com.dorbeno.j2me.lib.ui.widget.Widget;

public final class ScrollPanel extends LayoutItem
{
	//	Extent of the content, wherever it is scrolled to.
	public Rectangle contentBounds = new Rectangle();

	//	0 at the top, negative as the content scrolls up.
	public int scrollOffset = 0;

	private Vector items = new Vector();

	public ScrollPanel()
	{
	}

	public final void addItem(Widget item)
	{
		items.addElement(item);
	}

	public final void activate()
	{
		for(int i = 0; i < items.size(); i++)
			((Widget)items.elementAt(i)).relayout();

		layout();
	}

	public final void deactivate()
	{
	}

	public final void layout()
	{
		//	Items are stacked from the top, moved up by the scroll offset.

		int posY = bounds.y + scrollOffset;

		contentBounds.x = bounds.x;
		contentBounds.y = (short)posY;
		contentBounds.width = 0;

		for(int i = 0; i < items.size(); i++)
		{
			Widget wid = (Widget)items.elementAt(i);

			wid.bounds.x = (short)(bounds.x + 2);
			wid.bounds.y = (short)posY;

			posY += wid.bounds.height;

			if(wid.bounds.width > contentBounds.width)
				contentBounds.width = wid.bounds.width;
		}

		contentBounds.height = posY - contentBounds.y;
	}

	public final void paint(Graphics g)
	{
		Display.setClip(bounds);

		for(int i = 0; i < items.size(); i++)
			((Widget)items.elementAt(i)).paint(g);

		Display.restoreClip();
	}

	public final void handleInput()
	{
		int step = Display.scale(12);

		// Up moves the offset back toward 0, and down stops once the content's bottom reaches the
		// panel's. For example, content 300 high in a panel 200 high keeps the offset between -100
		// and 0, and content shorter than the panel never scrolls.
		if(Display.keyPressed(1))
			scrollOffset = Math.min(0, scrollOffset + step);
		else if(Display.keyPressed(8))
			scrollOffset = Math.max(Math.min(0, bounds.height - contentBounds.height), scrollOffset - step);
		else
			return;

		layout();
	}
}
