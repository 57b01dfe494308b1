package com.dorbeno.j2me.lib.layout;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.ui.widget.Gauge;

public final class GaugePanel extends LinearLayout
{
	public ScrollPanel background = new ScrollPanel();
	public Gauge gauge = new Gauge(2);

	public GaugePanel()
	{
		super(1);

		super.addItem(background, Display.width - 5);

		super.addItem(gauge, 5);
		gauge.bounds.width = 5;
		gauge.visibleSize = Display.height;
	}

	public final void layout()
	{
		background.bounds.width = bounds.width;
		background.bounds.height = bounds.height;

		gauge.bounds.x = (short)(Display.width - 3);
		gauge.bounds.width = 5;

		super.layout();
		background.layout();

		gauge.totalSize = background.contentBounds.height;
		gauge.visibleSize = bounds.height;

		// The gauge is moved off screen when the content fits.
		if(gauge.totalSize < gauge.visibleSize && gauge.totalSize > 0)
		{
			gauge.bounds.x = (short)Display.width;
			gauge.bounds.width = 0;

			background.bounds.x += 2;
		}
	}

	public final void activate()
	{
		super.activate();
		gauge.setPosition(-background.scrollOffset);
	}

	public final void handleInput()
	{
		super.handleInput();
		gauge.setPosition(-background.scrollOffset);
	}
}
