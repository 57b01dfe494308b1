package com.dorbeno.j2me.lib.sound;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Mobile Media API (MMAPI) audio manager for J2ME.
 *
 * <p>Drives sound playback through {@link Player} instances obtained from
 * {@link Manager#createPlayer(InputStream, String)}. Files ending in {@code .amr}
 * or {@code .mid} are supported.</p>
 *
 * <p>Only one sound channel (0) is active. {@link #currentIndex}
 * identifies the loaded track; replaying it calls {@link Player#stop()} then
 * {@link Player#setMediaTime(long)} to rewind.</p>
 */
public final class SoundPlayer implements PlayerListener {

	/**The loaded player for the current track. May be null if loading failed.*/
	private static Player player;

	/** The current volume setting. */
	private static int volume = 100;

	private static SoundPlayer instance = null;

	/** Global audio enable flag. */
	private static boolean enabled = true;
	/** Volume captured at class-load time and updated by {@link #setVolume}. */
	public static int savedVolume = volume;

	/** Index of the currently loaded sound track, or -1 if nothing is loaded. */
	public static int currentIndex = -1;

	private static int soundCount = 0;

	/**
	 * Extensions are matched by a case-sensitive suffix.
	 */
	private static final String[][] mimeTypes	= { {".amr", "audio/amr"}, {".mid", "audio/midi"} };

	private static String[] soundFiles;

	/** Sound to handle on {@link #resume()}: -1 stops playback, -2 means none. */
	private static int pendingSound = -2;

	/** Volume applied on {@link #resume()} when it differs from {@link #savedVolume}. */
	private static int pendingVolume = savedVolume;

	public static void setSounds(int channel, String[] files) {
		// Only channel 0 exists, so other channels are ignored.
		if(channel != 0) return;
		soundFiles	= files;
		soundCount = files.length;
		if(instance == null)
			instance = new SoundPlayer();
		// Forces the next playSound to load from the new file list, even if the index is
		// unchanged.
		currentIndex = -1;
	}

	private static boolean loadSound(final int index) {
		// Only one player exists at a time. The previous one is freed before the next is created.
		if(player != null)
			try {
			player.stop();
			player.close();
			player.deallocate();
			player = null;
		} catch (final MediaException e) {
		} catch (final Exception e) {
		}

		try {
			String type = null;
			for(int i = 0; i < mimeTypes.length; ++i) {
				if(soundFiles[index].endsWith(mimeTypes[i][0]))
					type = mimeTypes[i][1];
			}
			// Unknown extensions return false after the previous player has already been released.
			if(type == null) return false;

			InputStream in = null;
			if((in = Application.midlet.getClass().getResourceAsStream(soundFiles[index])) == null) return false;

			player = Manager.createPlayer(in, type);
			if(player != null) {
				player.realize();
				player.prefetch();
			}
		} catch (final MediaException e) {
		} catch (final IOException e) {
		} catch (final Exception e) {
		}
		// This is also reached after a caught creation failure, which leaves player null. The
		// catch-all in playSound then swallows the call.
		currentIndex = index;
		return true;
	}

	/**
	 * Stops and closes the currently loaded player, if any.
	 * After this call {@link #loadSound(int)} must be called again before playback,
	 * or use {@link #playSound(int, int, boolean)} which handles the reload automatically.
	 */
	public static void stopPlayer() {
		if(player != null)
			try {
			player.stop();
			player.close();
			player = null;
		} catch (final MediaException e) {
		} catch (final Exception e) {
		}

		// Forces the next playSound to load the track again.
		currentIndex = -1;
		Application.collectGarbage();
	}

	/**
	 * Plays a sound track on the given channel (currently only channel 0 is supported).
	 *
	 * <p>If the requested sound is not currently loaded, {@link #loadSound(int)} is
	 * called first. If it is already loaded, the player is stopped and its media
	 * time is reset to zero before being started again. Set {@code loop} to
	 * {@code true} to loop indefinitely.</p>
	 *
	 * <p>No-ops when sound is disabled.</p>
	 *
	 * @param channel    sound channel (0)
	 * @param index      index into the sound files registered with {@link #setSounds}
	 * @param loop       {@code true} to loop indefinitely
	 */
	public static void playSound(final int channel, final int index,final boolean loop) {
		if(!enabled || channel != 0) return;
		try {
			// The same track is rewound instead of reloaded.
			if(index != currentIndex) {
				if(!loadSound(index)) return;
			} else {
				player.stop();
				player.setMediaTime(0L);
			}
			// A loop count of -1 repeats indefinitely in MMAPI, and 1 plays once.
			player.setLoopCount(loop? -1: 1);
			player.start();
		} catch (final MediaException e) {
		} catch (final Exception e) {
		}
	}

	/**
	 * Stops the specified sound channel.
	 *
	 * @param channel sound channel to stop (currently only channel 0 is active)
	 */
	public static void stopPlayback(final int channel) {
		if(channel != 0) return;
		stopPlayer();
	}

	public static void setVolume(final int channel, final int volume) {
		// Only the value is stored; the channel is ignored. Because pendingVolume now equals
		// savedVolume, resume will not apply it again.
		savedVolume	= pendingVolume
				= SoundPlayer.volume	=volume;
	}

	public static void setEnabled(final boolean e) {
		enabled	= e;
		// Disabling also stops the current track at once.
		if(!e) stopPlayback(0);
	}

	public final void playerUpdate(final Player player, final String event, final Object data) {
	}

	/**
	 * Applies pending state.
	 * <p>If the pending volume differs from the saved one, it is applied.
	 * The pending sound is then flushed:</p>
	 * <ul>
	 *   <li>{@link #pendingSound} == -1 → stop the player entirely
	 *       ({@link #stopPlayback}).</li>
	 *   <li>{@link #pendingSound} == -2 → no-op (no sound was pending).</li>
	 *   <li>Any other value → play that sound index once (no loop).</li>
	 * </ul>
	 */
	public static void resume() {
		// Only a pending volume that differs from the saved one is applied.
		if(pendingVolume != savedVolume) setVolume(0, pendingVolume);

		if(pendingSound == -1) {
			stopPlayback(0);
			// Reset to -2 so the pending action runs only once.
			pendingSound	= -2;
		} else if(pendingSound != -2) {
			playSound(0, pendingSound, false);
			pendingSound	= -2;
		}
	}
}
