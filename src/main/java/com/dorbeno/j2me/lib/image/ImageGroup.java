package com.dorbeno.j2me.lib.image;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A group of frames cut from one or more PNG files of an {@link ImageBank}.
 */
public final class ImageGroup {

	/** Set when a frame is drawn through a clip; whoever clips next resets the clip first. */
	public static boolean clipReset = false;

	/** File of each frame, an index into {@link #fileNames}; null when all frames share file 0. */
	public byte[] fileIndexes;
	/** PNG files of the group. */
	public Vector fileNames = new Vector();
	/** Loaded image of each file, null while not loaded. */
	public Image[] images = new Image[0];

	/** x, y, width, height, anchor dx, anchor dy of each frame. */
	private short[] frames;
	private int tileWidth;

	/**
	 * @param format format flags of the bank; 2: frames come from several files
	 * @param cells number of frames
	 * @param tileWidth size of a tile, the unit of the frame positions
	 */
	public final void init(final byte format, final int cells, final int tileWidth) {
		this.tileWidth = tileWidth;
		frames = new short[cells * 6];
		if((format & 2) != 0)
			fileIndexes = new byte[cells];
	}

	public final void addFile(final String file) {
		if(indexOf(file) >= 0) return;
		fileNames.addElement(file);
		final Image[] grown = new Image[fileNames.size()];
		System.arraycopy(images, 0, grown, 0, images.length);
		images = grown;
	}

	public final int indexOf(final String file) {
		return fileNames.indexOf(file);
	}

	/** Anchor (dx, dy) and transformation (tx, ty) offsets come interleaved; frames are drawn untransformed. */
	public final void setFrame(final int frame, final int x, final int y, final int w, final int h, final int dx, final int tx, final int dy, final int ty) {
		final int i = frame * 6;
		frames[i] = (short)(x * tileWidth);
		frames[i + 1] = (short)(y * tileWidth);
		frames[i + 2] = (short)w;
		frames[i + 3] = (short)h;
		frames[i + 4] = (short)dx;
		frames[i + 5] = (short)dy;
	}

	public final int getWidth(final int frame) {
		return frames[frame * 6 + 2];
	}

	public final int getHeight(final int frame) {
		return frames[frame * 6 + 3];
	}

	/** Draws a frame with its top left corner, moved by its anchor offset, at (x, y). */
	public final void drawFrame(final Graphics g, final int frame, final int x, final int y) {
		final Image image = images[fileIndexes != null ? fileIndexes[frame] : 0];
		final int i = frame * 6;
		if(image != null && frames[i + 2] > 0)
			g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], Sprite.TRANS_NONE, x + frames[i + 4], y + frames[i + 5], Graphics.TOP | Graphics.LEFT);
	}

	public final void release() {
		for(int i = 0; i < images.length; ++i)
			images[i] = null;
	}

	public final void reload() {
		for(int i = 0; i < images.length; ++i)
			if(images[i] == null)
				images[i] = ImageBank.getImage("/" + fileNames.elementAt(i));
	}
}
