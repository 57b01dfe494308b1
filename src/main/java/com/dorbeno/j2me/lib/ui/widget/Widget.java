package com.dorbeno.j2me.lib.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that is laid out and painted on a screen.
 */
public abstract class Widget {

	/** Where the widget is painted; layouts write its position. */
	public Rectangle bounds = new Rectangle();

	/** Measures the widget again, e.g. after its text changed. */
	public void relayout() {
	}

	public abstract void paint(Graphics g);
}
