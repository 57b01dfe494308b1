/*
 * Lays widgets side by side or one under another. Each added widget keeps a fixed size along the
 * direction, and layout hands out consecutive strips of this layout's own bounds, then lets nested
 * layouts place their children. activate activates nested layouts before laying everything out.
 * Painting goes to every widget, and input goes only to nested layouts.
 */
package com.dorbeno.j2me.lib.layout;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.ui.widget.Widget;

public class LinearLayout extends LayoutItem
{
	//	1: items left to right, else top to bottom.
	private int direction;

	private Vector items;
	private Vector sizes;

	public LinearLayout(int direction)
	{
		this.direction = direction;

		items = new Vector();
		sizes = new Vector();
	}

	public void addItem(Widget item, int size)
	{
		items.addElement(item);
		sizes.addElement(new Integer(size));
	}

	public void layout()
	{
		//	Each item gets its size along the direction and the whole extent across it.

		int offset = 0;

		for(int i = 0; i < items.size(); i++)
		{
			Widget wid = (Widget)items.elementAt(i);
			int size = ((Integer)sizes.elementAt(i)).intValue();

			if(direction == 1)
			{
				wid.bounds.x = (short)(bounds.x + offset);
				wid.bounds.y = bounds.y;
				wid.bounds.width = size;
				wid.bounds.height = bounds.height;
			}
			else
			{
				wid.bounds.x = bounds.x;
				wid.bounds.y = (short)(bounds.y + offset);
				wid.bounds.width = bounds.width;
				wid.bounds.height = size;
			}

			// Sizes add up without regard to the bounds: with sizes 40, 40 and 40 in a row 100
			// wide, the third item runs from x+80 to x+120.
			offset += size;

			if(wid instanceof LayoutItem)
				((LayoutItem)wid).layout();
		}
	}

	public void activate()
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(items.elementAt(i) instanceof LayoutItem)
				((LayoutItem)items.elementAt(i)).activate();
		}

		layout();
	}

	public void deactivate()
	{
	}

	public void paint(Graphics g)
	{
		for(int i = 0; i < items.size(); i++)
			((Widget)items.elementAt(i)).paint(g);
	}

	public void handleInput()
	{
		for(int i = 0; i < items.size(); i++)
		{
			if(items.elementAt(i) instanceof LayoutItem)
				((LayoutItem)items.elementAt(i)).handleInput();
		}
	}
}
