package com.dorbeno.j2me.lib.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar: its thumb shows which part of the total is visible.
 */
public final class Gauge extends Widget {

	public int visibleSize;
	public int totalSize;
	/** Start of the visible part within the total. */
	public int position;

	/** 1: horizontal, else vertical. */
	private final int direction;

	public Gauge(final int direction) {
		this.direction = direction;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	public final void paint(final Graphics g) {
		if(bounds.width <= 0 || totalSize <= 0) return;
		final int length = direction == 1 ? bounds.width : bounds.height;
		final int thumb = Math.min(length, length * visibleSize / totalSize);
		final int offset = length * position / totalSize;
		g.setColor(0x00404040);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(0x00E0E0E0);
		if(direction == 1)
			g.fillRect(bounds.x + offset, bounds.y, thumb, bounds.height);
		else
			g.fillRect(bounds.x, bounds.y + offset, bounds.width, thumb);
	}
}
