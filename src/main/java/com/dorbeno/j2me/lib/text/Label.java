package com.dorbeno.j2me.lib.text;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.image.ImageGroup;
import com.dorbeno.j2me.lib.ui.BitmapFont;
import com.dorbeno.j2me.lib.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * A lightweight text widget that draws a single {@link BitmapFont} string at its position.
 *
 * <p>It wraps a {@link BitmapFont} and a text string, and delegates drawing to
 * {@link BitmapFont#draw(Graphics, String, int, int, int, int)}.</p>
 *
 * @see BitmapFont
 */
public final class Label extends Widget {

	/** Rendering style flags passed to the font. 0 = normal. */
	private int style = 0;
	/** Whether this label is visible. */
	private boolean visible = true;

	/** The bitmap font used to render this label. */
	private BitmapFont font;
	/** The current display text. */
	private String text;

	/**
	 * Creates a Label with normal style.
	 * @param font the bitmap font to use
	 * @param text the text to display
	 */
	public Label(BitmapFont font, String text) {
		this.font = font;
		setText(text);
	}

	/**
	 * Creates a Label with the specified rendering style.
	 * @param font  the bitmap font to use
	 * @param text  the text to display
	 * @param style rendering style flags
	 */
	public Label(BitmapFont font, String text, int style) {
		this.font = font;
		this.style = style;
		setText(text);
	}

	/** Updates the displayed text and recalculates the bounding box. */
	private void setText(String text) {
		// Conversion happens before measuring, so the bounds match the string that is drawn.
		if (font.converting)
			this.text = BitmapFont.convert(text);
		else
			this.text = text;
		// Only the size is updated; the position in bounds is left as it is.
		bounds.width = font.measureWidth(this.text, style);
		bounds.height = font.getHeight();
	}

	/**
	 * Paints the label if visible.
	 * Resets the clip region first when the shared clip reset flag is set.
	 */
	public final void paint(final Graphics g) {
		if (visible) {
			if (ImageGroup.clipReset) {
				// Doubling the display size, e.g. 240x320 to 480x640, opens the clip beyond the
				// whole screen.
				g.setClip(0, 0, Display.width << 1, Display.height << 1);
				// The flag is shared, so only the first painter after it is set resets the clip.
				ImageGroup.clipReset = false;
			}
			font.draw(g, text, bounds.x, bounds.y, Display.anchor, style);
		}
	}
}
