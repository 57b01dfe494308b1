package com.dorbeno.j2me.lib.ui;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.ImageBank;
import com.dorbeno.j2me.lib.image.ImageGroup;

/**
 * A font drawn from the frames of an {@link ImageBank} group; the bank's index carries
 * the character of each frame ({@link ImageBank#text}).
 */
public final class BitmapFont {

	/** Accented characters and the plain ones {@link #convert(String)} puts in their place. */
	private static final String ACCENTED = "\u00c0\u00c1\u00c2\u00c3\u00c7\u00c8\u00c9\u00ca\u00cd\u00d1\u00d3\u00d4\u00da\u00e0\u00e1\u00e2\u00e3\u00e7\u00e8\u00e9\u00ea\u00ed\u00f1\u00f3\u00f4\u00fa";
	private static final String PLAIN = "AAAACEEEINOOUaaaaceeeinoou";

	/** Characters of the font created last. */
	private static String characters = "";

	/** Whether texts are converted to the characters of the font before they are shown. */
	public boolean converting = true;

	private final ImageGroup glyphs;
	private final String chars;
	private int height;

	/**
	 * @param bank a bank loaded with its images and character codes
	 * @param group the group that holds one frame a character
	 */
	public BitmapFont(final ImageBank bank, final String group) {
		glyphs = bank.getGroup(group);
		chars = characters = ImageBank.text;
		for(int i = 0; i < chars.length(); ++i)
			height = Math.max(height, glyphs.getHeight(i));
	}

	/** Maps the characters the font lacks to ones it has: the other case, the plain letter, else '?'. */
	public static String convert(final String text) {
		final StringBuffer b = new StringBuffer(text);
		for(int i = 0; i < b.length(); ++i) {
			char c = b.charAt(i);
			if(characters.indexOf(c) >= 0) continue;
			if(ACCENTED.indexOf(c) >= 0) c = PLAIN.charAt(ACCENTED.indexOf(c));
			if(characters.indexOf(c) < 0) c = Character.toUpperCase(c);
			if(characters.indexOf(c) < 0) c = Character.toLowerCase(c);
			b.setCharAt(i, characters.indexOf(c) < 0 ? '?' : c);
		}
		return b.toString();
	}

	/** Width of the text; this font has a single style. */
	public final int measureWidth(final String text, final int style) {
		int w = 0;
		for(int i = 0; i < text.length(); ++i) {
			final int frame = chars.indexOf(text.charAt(i));
			if(frame >= 0) w += glyphs.getWidth(frame) + 1;
		}
		return w > 0 ? w - 1 : 0;
	}

	public final int stringWidth(final String text) {
		return measureWidth(text, 0);
	}

	public final int getHeight() {
		return height;
	}

	public final void draw(final Graphics g, final String text, int x, int y, final int anchor, final int style) {
		if((anchor & Graphics.HCENTER) != 0) x -= measureWidth(text, style) >> 1;
		else if((anchor & Graphics.RIGHT) != 0) x -= measureWidth(text, style);
		if((anchor & Graphics.VCENTER) != 0) y -= height >> 1;
		else if((anchor & Graphics.BOTTOM) != 0) y -= height;

		for(int i = 0; i < text.length(); ++i) {
			final int frame = chars.indexOf(text.charAt(i));
			if(frame < 0) continue;
			glyphs.drawFrame(g, frame, x, y);
			x += glyphs.getWidth(frame) + 1;
		}
	}

	public final void drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
		draw(g, text, x, y, anchor, 0);
	}
}
