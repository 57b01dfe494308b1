package com.dorbeno.j2me.lib.image;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.ui.widget.Rectangle;

/**
 * The screen's size, the graphics being painted and the keys of this frame.
 * The canvas ({@code ScreenManager}) sets them.
 */
public final class Display {

	/** Width of the screen the sizes of {@link #scale(int)} are made for. */
	private static final int REFERENCE_WIDTH = 176;

	public static int width = REFERENCE_WIDTH, height = 220;
	/** Anchor widgets draw their text with. */
	public static int anchor = Graphics.TOP | Graphics.LEFT;
	/** Graphics of the frame being painted. */
	public static Graphics graphics;
	/** Key masks that went down this frame: 1 up, 2 left, 4 right, 8 down, 16 fire, 32 back, 0x8000 left soft key. */
	public static int keys;

	private static int clipX, clipY, clipWidth, clipHeight;

	/** Scales a size made for the reference screen to this screen. */
	public static int scale(final int size) {
		return size * width / REFERENCE_WIDTH;
	}

	/** Clips painting to the bounds until {@link #restoreClip()}. */
	public static void setClip(final Rectangle bounds) {
		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipWidth = graphics.getClipWidth();
		clipHeight = graphics.getClipHeight();
		graphics.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public static void restoreClip() {
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/** Whether a key of the mask went down this frame. */
	public static boolean keyPressed(final int mask) {
		return (keys & mask) != 0;
	}
}
