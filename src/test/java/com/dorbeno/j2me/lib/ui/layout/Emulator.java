package com.dorbeno.j2me.lib.ui.layout;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import com.dorbeno.j2me.lib.layout.LayoutItem;

/**
 * Starts the real MIDlet once in MicroEmulator, without a window, then stops its frame loop
 * so that tests run the frames themselves.
 */
public final class Emulator {

	public static ScreenManager screens;

	public static synchronized void start() throws Exception {
		// Starts once per JVM; later calls return at once.
		if(screens != null) return;
		// Set before the MIDlet starts, since it picks its language at load.
		System.setProperty("microedition.locale", "de-DE");
		// The system class loader lets tests see the MIDlet's static fields; the in-memory RMS
		// keeps records from outliving the run.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "com.dorbeno.j2me.game.DartsMIDlet" });
		// Waits up to 200 × 50 ms = 10 s for state 1.
		for(int i = 0; i < 200 && ScreenManager.state != 1; i++)
			Thread.sleep(50);
		screens = ScreenManager.instance;
		// Clearing the instance ends the MIDlet's frame loop; the sleep lets it stop before tests
		// run frames.
		ScreenManager.instance = null;
		Thread.sleep(200);
	}

	/** Runs a frame; a key, a game action of Canvas or a soft key code (-6, -7), goes down first. */
	public static void frame(final int key) {
		if(key != 0)
			screens.keyPressed(key < 0 ? key : screens.getKeyCode(key));
		screens.frame();
	}

	/** Runs frames until the screen change under way is done. */
	public static LayoutItem settle() {
		// A screen change must finish within three frames.
		for(int i = 0; i < 3; i++)
			frame(0);
		return screens.current;
	}

	public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE, BACK = -7;
}
