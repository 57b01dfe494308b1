/*
 * Abstract widget whose subclasses supply activation, deactivation, layout, painting and input
 * handling; relayout simply re-runs the subclass layout.
 */
package com.dorbeno.j2me.lib.layout;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.ui.widget.UiListener;
import com.dorbeno.j2me.lib.ui.widget.Widget;

public abstract class LayoutItem extends Widget
{
	/**
	 * Defaults to null until something assigns it.
	 */
	public UiListener listener;

	// Lays the item out again.
	public final void relayout()
	{
		// relayout is final, so subclasses change this only by overriding layout().
		layout();
	}

	public abstract void activate();
	public abstract void deactivate();
	public abstract void layout();
	public abstract void paint(Graphics g);
	public abstract void handleInput();
}
