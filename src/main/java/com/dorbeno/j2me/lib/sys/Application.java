package com.dorbeno.j2me.lib.sys;

import javax.microedition.midlet.MIDlet;

import com.dorbeno.j2me.lib.ui.layout.ScreenManager;

/**
 * Base of the program's MIDlet: the running MIDlet and the loading progress.
 */
public abstract class Application extends MIDlet {

	/** The running MIDlet; resources load through its class. */
	public static MIDlet midlet;

	/** Steps of loading done so far. */
	public static int progress = 0;

	protected Application() {
		midlet = this;
	}

	public static void collectGarbage() {
		System.gc();
	}

	/** Advances the loading progress and shows it at once. */
	public static void updateProgress() {
		progress++;
		if(ScreenManager.instance != null) {
			ScreenManager.instance.repaint();
			ScreenManager.instance.serviceRepaints();
		}
	}
}
