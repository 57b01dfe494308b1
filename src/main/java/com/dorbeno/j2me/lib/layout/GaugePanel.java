/*
 * Pairs a scroll panel with a narrow vertical gauge that tracks its scroll position. After every
 * layout the gauge's range is refreshed from the panel's content height. The gauge is hidden when
 * the content fits.
 */
package com.dorbeno.j2me.lib.layout;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.ui.widget.Gauge;

public final class GaugePanel extends LinearLayout
{
	public ScrollPanel scrollPanel = new ScrollPanel();
	public Gauge gauge = new Gauge(2);

	public GaugePanel()
	{
		super(1);

		super.addItem(scrollPanel, Display.width - 5);

		super.addItem(gauge, 5);
		gauge.bounds.width = 5;
		gauge.visibleSize = Display.height;
	}

	public final void layout()
	{
		// The scroll panel takes the whole panel size, and the gauge is placed 3 pixels from the
		// display's right edge.
		scrollPanel.bounds.width = bounds.width;
		scrollPanel.bounds.height = bounds.height;

		gauge.bounds.x = (short)(Display.width - 3);
		gauge.bounds.width = 5;

		super.layout();
		scrollPanel.layout();

		// These values depend on the scroll panel's content bounds, so they must be read after
		// scrollPanel.layout().
		gauge.totalSize = scrollPanel.contentBounds.height;
		gauge.visibleSize = bounds.height;

		// The gauge is moved off screen when the content fits.
		if(gauge.totalSize < gauge.visibleSize && gauge.totalSize > 0)
		{
			gauge.bounds.x = (short)Display.width;
			gauge.bounds.width = 0;

			// An empty content height of 0 leaves the gauge shown.
			scrollPanel.bounds.x += 2;
		}
	}

	public final void activate()
	{
		super.activate();
		gauge.setPosition(-scrollPanel.scrollOffset);
	}

	public final void handleInput()
	{
		super.handleInput();
		// Runs after every input so the gauge follows the scrolling.
		gauge.setPosition(-scrollPanel.scrollOffset);
	}
}
