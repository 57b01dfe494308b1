package com.dorbeno.j2me.lib.ui.layout;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.dorbeno.j2me.lib.image.Display;
import com.dorbeno.j2me.lib.layout.LayoutItem;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.ui.BitmapFont;

/**
 * The canvas: shows the current screen, runs the frame loop and feeds {@link Display}'s keys.
 */
public final class ScreenManager extends Canvas implements Runnable {

	/** Time of a frame in 16.16 fixed-point seconds (20 frames a second). */
	public static final int FRAME_TIME = 65536 / 20;

	/** The game's font. */
	public static BitmapFont font;
	/** 0 loading, 1 showing the current screen, 2 leaving it, 3 entering the next one. */
	public static int state = 0;
	/** The canvas whose loop runs; the loop ends when another one (or none) takes its place. */
	public static ScreenManager instance;

	public LayoutItem current;
	private LayoutItem next;
	/** Key masks pressed since the last frame. */
	private int latched;

	public ScreenManager() {
		setFullScreenMode(true);
		instance = this;
		sizeChanged(getWidth(), getHeight());
	}

	/** Shows the screen from the next frame on. */
	public final void show(final LayoutItem screen) {
		next = screen;
		state = 2;
	}

	public final void run() {
		while(instance == this) {
			final long start = System.currentTimeMillis();
			frame();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(Math.max(5, FRAME_TIME * 1000L / 65536 - (System.currentTimeMillis() - start)));
			} catch(final InterruptedException e) {
			}
		}
	}

	/** One frame: a screen change under way goes on, else the current screen takes the keys; back asks its listener for the previous screen. */
	final void frame() {
		synchronized(this) {
			Display.keys = latched;
			latched = 0;
		}
		if(state == 2) {
			if(current != null) current.deactivate();
			current = next;
			current.bounds.x = current.bounds.y = 0;
			current.bounds.width = Display.width;
			current.bounds.height = Display.height;
			current.activate();
			state = 3;
		} else if(state == 3) {
			state = 1;
		} else if(current != null) {
			current.handleInput();
			if(state == 1 && Display.keyPressed(32) && current.listener != null)
				current.listener.openTarget(null, false);
		}
	}

	protected final void paint(final Graphics g) {
		Display.graphics = g;
		g.setColor(0);
		g.fillRect(0, 0, Display.width, Display.height);
		if(state == 0) {
			g.setColor(0x00C0C0C0);
			g.fillRect(10, Display.height >> 1, Math.min(Display.width - 20, Application.progress * 8), 6);
		} else if(current != null) {
			current.paint(g);
		}
	}

	protected final void sizeChanged(final int w, final int h) {
		Display.width = w;
		Display.height = h;
	}

	protected final synchronized void keyPressed(final int keyCode) {
		if(keyCode == -6) latched |= 0x8000;
		else if(keyCode == -7) latched |= 32;
		else switch(getGameAction(keyCode)) {
			case UP: latched |= 1; break;
			case LEFT: latched |= 2; break;
			case RIGHT: latched |= 4; break;
			case DOWN: latched |= 8; break;
			case FIRE: latched |= 16; break;
		}
	}

	protected final void keyRepeated(final int keyCode) {
		keyPressed(keyCode);
	}
}
