/*
 * Positions widgets along one axis of a box, each centred on a stored coordinate along that axis
 * and centred across the other. Child bounds are kept relative to the box. layout and paint add
 * the box origin before working on a child and subtract it afterwards. Nested layout items are
 * laid out once to learn their sizes, and once more after positioning while their coordinates are
 * absolute.
 */
package com.dorbeno.j2me.lib.layout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.ui.widget.Widget;

public final class BoxLayout extends LayoutItem
{
	private int layoutFlags = 1;
	private boolean sizeToContent = true;

	private Vector items;
	private Vector positions;

	/**
	 * Bit 1 of flags selects horizontal placement; otherwise items stack vertically.
	 */
	public BoxLayout(int flags, boolean sizeToContent)
	{
		layoutFlags = flags;
		this.sizeToContent = sizeToContent;

		items = new Vector();
		positions = new Vector();

		if(this.sizeToContent == false)
		{
			bounds.width = 0;
			bounds.height = 0;
		}
	}

	public final void activate()
	{
		// Each widget recomputes its own size first, so layout sees current sizes.
		for(int i = 0; i < items.size(); i++)
		{
			Widget wid = (Widget)items.elementAt(i);
			wid.relayout();
		}

		layout();
	}

	public final void deactivate()
	{
	}

	/**
	 * position is the item's centre along the layout axis, relative to the box; the two vectors
	 * stay index-aligned.
	 */
	public final void addItem(Widget item, int position)
	{
		items.addElement(item);
		positions.addElement(new Integer(position));
	}

	public final void layout()
	{
		// First pass: nested layouts settle their sizes before they are centred.
		for(int i = 0; i < items.size(); i++)
		{
			Widget wid = (Widget)items.elementAt(i);

			if(wid instanceof LayoutItem)
			{
				LayoutItem l = (LayoutItem)wid;
				l.layout();
			}
		}

		Widget wid;

		int position;

		int numItems = items.size();

		if((layoutFlags & 1) != 0)
		{
			//	Horizontal:
			//
			//	Each item is centred on its own x position and centred vertically.
			//	Unless sizeToContent is set, the height becomes that of the tallest item.

			if(sizeToContent == false)
			{
				bounds.height = 0;

				for(int i = 0; i < numItems; i++)
				{
					wid = (Widget)items.elementAt(i);

					if(wid.bounds.height > bounds.height)
						bounds.height = wid.bounds.height;
				}
			}

			for(int i = 0; i < numItems; i++)
			{
				wid = (Widget)items.elementAt(i);
				position = ((Integer)positions.elementAt(i)).intValue();

				// Example: box height 20 and an item 30 wide and 10 high at position 50 give x =
				// 35 and y = 5.
				wid.bounds.x = (short)(position - (wid.bounds.width / 2));
				wid.bounds.y = (short)((bounds.height - wid.bounds.height) / 2);
			}
		}
		else
		{
			//	Vertical:
			//
			//	Each item is centred on its own y position and centred horizontally.
			//	Unless sizeToContent is set, the width becomes that of the widest item.

			if(sizeToContent == false)
			{
				bounds.width = 0;

				for(int i = 0; i < numItems; i++)
				{
					wid = (Widget)items.elementAt(i);

					if(wid.bounds.width > bounds.width)
						bounds.width = wid.bounds.width;
				}
			}

			for(int i = 0; i < numItems; i++)
			{
				wid = (Widget)items.elementAt(i);
				position = ((Integer)positions.elementAt(i)).intValue();

				wid.bounds.y = (short)(position - (wid.bounds.height / 2));
				wid.bounds.x = (short)((bounds.width - wid.bounds.width) / 2);
			}
		}

		// Second pass: each nested layout is shifted to screen coordinates so its own layout
		// places its children in screen space, then shifted back so it stays relative to this box.
		for(int i = 0; i < numItems; i++)
		{
			wid = (Widget)items.elementAt(i);

			if(wid instanceof LayoutItem)
			{
				wid.bounds.x += bounds.x;
				wid.bounds.y += bounds.y;

				LayoutItem l = (LayoutItem)wid;
				l.layout();

				wid.bounds.x -= bounds.x;
				wid.bounds.y -= bounds.y;
			}
		}
	}

	public final void paint(Graphics g)
	{
		int numItems = items.size();

		for(int i = 0; i < numItems; i++)
		{
			Widget wid = (Widget)items.elementAt(i);

			// The shift is undone after painting, so stored bounds stay relative between frames.
			wid.bounds.x += bounds.x;
			wid.bounds.y += bounds.y;
			wid.paint(g);
			wid.bounds.x -= bounds.x;
			wid.bounds.y -= bounds.y;
		}
	}

	public final void handleInput()
	{
		// Only nested layout items receive input; plain widgets are skipped.
		for(int i = 0; i < items.size(); i++)
		{
			Widget wid = (Widget)items.elementAt(i);

			if(wid instanceof LayoutItem)
			{
				LayoutItem l = (LayoutItem)wid;
				l.handleInput();
			}
		}
	}
}
