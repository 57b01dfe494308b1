package com.dorbeno.j2me.lib.ui.widget;

/**
 * A rectangle on the screen: widget bounds, clip areas and content extents.
 */
public final class Rectangle {

	public short x, y;
	public int width, height;
}
