package com.dorbeno.j2me.lib.ui.widget;

import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.lang.Language;
import com.dorbeno.j2me.lib.layout.LayoutItem;
import com.dorbeno.j2me.lib.layout.RingMenu;
import com.dorbeno.j2me.lib.text.Label;
import com.dorbeno.j2me.lib.ui.layout.ScreenManager;

/**
 * An entry of a {@link RingMenu}: a text of the language file, with an optional value after it.
 */
public final class MenuItem extends Widget {

	public RingMenu menu;
	public boolean enabled = true;
	public boolean hidden = false;
	/** The screen the item opens, or null. */
	public LayoutItem target;

	/** Index of the item's text in the language file. */
	public int textIndex;
	/** Shown after the text, e.g. the current value of an option; null for none. */
	public String value;

	private Label label;

	public MenuItem(final int textIndex) {
		this.textIndex = textIndex;
		relayout();
	}

	/** Takes the text again from the current language and measures it. */
	public final void relayout() {
		label = new Label(ScreenManager.font, Language.getText(textIndex) + (value == null ? "" : " " + value));
		bounds.width = label.bounds.width + 6;
		bounds.height = label.bounds.height + 4;
	}

	/** Paints the text; the selected item stands on a bar, a disabled one is struck through. */
	public final void paint(final Graphics g) {
		if(menu != null && menu.getSelectedItem() == this) {
			g.setColor(0x00A02020);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		label.bounds.x = (short)(bounds.x + 3);
		label.bounds.y = (short)(bounds.y + 2);
		label.paint(g);
		if(!enabled) {
			g.setColor(0x00808080);
			g.fillRect(bounds.x, bounds.y + (bounds.height >> 1), bounds.width, 2);
		}
	}
}
