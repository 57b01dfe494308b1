package com.dorbeno.j2me.lib.ui.widget;

import com.dorbeno.j2me.lib.layout.LayoutItem;
import com.dorbeno.j2me.lib.layout.RingMenu;

/**
 * Reacts to menus and shows screens; implemented by the program.
 */
public interface UiListener {

	/** An enabled item of the menu was chosen. */
	public void itemSelected(RingMenu menu, MenuItem item);

	/**
	 * Shows a screen.
	 * @param target the screen to show, or null for the screen that back returns to
	 * @param remember when set, back returns to the screen that is left
	 */
	public void openTarget(LayoutItem target, boolean remember);
}
