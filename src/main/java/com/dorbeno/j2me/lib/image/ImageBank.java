package com.dorbeno.j2me.lib.image;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A sprite sheet asset bank for J2ME.
 * Maps group names to {@link ImageGroup} instances read from a {@code .idx} index file.
 * <p>
 * When the index carries character codes, the characters of all frames are appended
 * to {@link #text}, so the bank can back a bitmap font.
 * </p>
 */
public final class ImageBank {

	private Hashtable groups = new Hashtable();
	/** Main format flags read from the index file. */
	private byte format;
	/** Image loaded last while preloading, reused while the same file follows. */
	private static Image lastImage = null;
	/** File name of {@link #lastImage}. */
	private static String lastImageFile;
	/** All banks created so far. */
	private static Vector banks = new Vector();
	/** Characters of the frames read from the index file. */
	public static String text;

	/**
	 * Creates a bank and loads {@code bitmapName + ".idx"} if that resource exists.
	 */
	public ImageBank(String bitmapName, boolean preload){
		// The text field is static, so every new bank clears the characters collected by earlier
		// banks. Only the last bank built with character codes backs the font.
		text = "";
		InputStream idx = null;
		if((idx = getClass().getResourceAsStream(bitmapName + ".idx")) != null)
			load(bitmapName, idx, preload);
		// The bank is registered even when no index resource exists, and getImage searches every
		// registered bank.
		banks.addElement(this);
		Application.collectGarbage();
	}

	/**
	 * Loads the groups and frames of the bank from the binary {@code .idx} format.
	 * @param name bank name; the part after the first character up to the first '.' prefixes the PNG file names
	 * @param idx the opened index stream
	 * @param preload when set, the PNG files of the frames are loaded right away
	 */
	private void load(final String name, final InputStream idx, boolean preload) {
		DataInputStream in;
		ImageGroup ig;

		in = new DataInputStream(idx);
		Application.updateProgress();
		// The name must contain a '.', since the prefix runs from the second character to the
		// first dot. For example "/hud.png" gives "hud", and its frames then use "hud_03.png".
		final String prefix = name.substring(1, name.indexOf("."));
		try {
			in.readShort();				// Version (not used)
			format	= in.readByte();	// Main format flags
			final short tileWidth = in.readShort();
			final short numCells	= in.readShort();
			// This counts frames across all groups, not groups. The outer loop ends once the
			// summed group sizes reach numCells.
			int cellNum	= 0;			// Global cell counter; the group loop ends once it reaches numCells
			while(cellNum < numCells) {

				final short cells		= in.readShort();					// Group cell frames
				final String groupName	= in.readUTF();
				this.groups.put(groupName, ig = new ImageGroup());
				ig.init(format, cells, tileWidth);

				for(int frame = 0; frame < cells; ++frame){
					short x = 0, y = 0, w, h;
					short dx = 0, dy = 0, tx = 0, ty = 0;
					final byte flg		= in.readByte();
					final byte frameIdx	= in.readByte();				// Used for the fileIndex array in ImageGroup

					final String png;
					// Single-digit indexes are zero-padded: 3 gives "_03.png" and 12 gives
					// "_12.png".
					if(frameIdx > 9) {		// Double digit
						png = prefix + "_" +frameIdx + ".png";
					}else {
						png = prefix + "_0" +frameIdx + ".png";
					}
					//	Add to fileNames (or get already added file index), then update fileIndexes.
					ig.addFile(png);
					// When fileIndexes is null, every frame of the group uses file slot 0 (see the
					// preload branch below).
					if(ig.fileIndexes != null)
						ig.fileIndexes[frame] = (byte) ig.indexOf(png);

					// Compact cell: byte size, followed by three unused shorts
					if((flg & 4) != 0) {
						// Sizes are signed bytes here and x, y stay 0. The three shorts are still
						// consumed so the next field is read from the right offset.
						w		= in.readByte();
						h		= in.readByte();
						for(int i = 0; i < 3; ++i)
							in.readShort();
					}
					// From main cell
					else {
						x		= in.readShort();
						y		= in.readShort();
						w		= in.readShort();
						h		= in.readShort();
					}

					// Custom cell draw anchor offset
					if((flg & 1) != 0) {
						dx	= in.readShort();
						dy	= in.readShort();
					}
					// Custom cell transformation anchor offset
					if((flg & 2) != 0) {
						tx	= in.readShort();
						ty	= in.readShort();
					}

					// Anchor and transformation offsets are passed interleaved
					ig.setFrame(frame, x, y, w, h, dx, tx, dy, ty);

					// Load images prior to its later drawing
					if(preload){
						final int fileIdx	= ig.fileIndexes != null? ig.fileIndexes[frame]: 0;
						if(ig.images[fileIdx] == null) {
							final String file	= (String)ig.fileNames.elementAt(fileIdx);
							// Reuse the last loaded image while the same file follows
							if(lastImage == null || lastImageFile.compareTo(file) != 0) {
								// Dropping the old reference first means the previous image is not
								// held while the next one is decoded.
								lastImage	= null;
								lastImage	= getImage("/" + file);
								lastImageFile	= file;
							}
							ig.images[fileIdx]	= lastImage;
						}
					}

					// TEXT
					if((format & 1) != 0) {
						// The character code follows the frame's geometry and offsets. It is
						// present only when format bit 0 is set, so this read must stay in this
						// position.
						text	+= (char)in.readShort();
					}

					++cellNum;
				}

			}

			// Aliases: groups of plain frames
			if((format & 4) != 0){
				// The total counts alias frames across all alias groups. The loop below advances i
				// per frame, not per group.
				int total = in.readShort();
				int i = 0;
				while(i < total){
					final short cells		= in.readShort();
					final String groupName	= in.readUTF();
					this.groups.put(groupName, ig = new ImageGroup());
					// Alias groups use format 0 and tile width 1, so frames keep their plain
					// coordinates.
					ig.init((byte) 0, cells, 1);

					for(int frame = 0; frame < cells; ++frame) {
						final int x = in.readShort(),
								y = in.readShort(),
								cx = in.readShort(),
								cy = in.readShort();
						ig.setFrame(frame, x, y, cx, cy, 0,0,0,0);

						++i;
					}
				}
			}

			// On an IOException the stream is left open, and the groups read so far stay in the
			// bank.
			in.close();
		} catch(IOException e) {
		}

		Application.updateProgress();
	}

	/**
	 * Returns an image with the given path that is already loaded in any bank,
	 * otherwise loads it from the jar.
	 * @param img resource path of the PNG
	 * @return the image, or null if loading failed
	 */
	public static Image getImage(final String img) {
		Image found = null, image = null;
		ImageBank bank;

		// Only preloaded or already drawn images (non-null slots) are matched. The path must equal
		// "/" plus the stored file name.
		search: for(int i = 0; i < banks.size(); ++i) {
			// Search the loaded images of every bank
			bank = (ImageBank)banks.elementAt(i);
			for(Enumeration e = bank.groups.elements(); e.hasMoreElements(); ) {
				final ImageGroup ig = (ImageGroup) e.nextElement();
				for(int fileIdx = 0; fileIdx < ig.fileNames.size(); ++fileIdx) {
					// Reset for every file so a match is never carried over from a previous group.
					image		= null;
					final String file = (String)ig.fileNames.elementAt(fileIdx);
					if(ig.images[fileIdx] != null && img.equals("/" + file)) {
						image	= ig.images[fileIdx];
						break;
					}
				}

				if(image != null) {
					found	= image;
					break search;
				}
			}
		}

		// A cache miss triggers garbage collection before decoding, to free heap for the new PNG.
		if(found != null) return found;
		else Application.collectGarbage();

		// Load from jar only when necessary
		Application.updateProgress();
		try {
			System.out.println("Loading PNG " + img);
			// Any failure, including missing resources, is caught and reported as null.
			image = Image.createImage(img);
			Application.updateProgress();
		} catch(Exception e) {
			System.out.println("** Failed loading PNG " + img + " **");
			image = null;
		}
		return image;
	}

	/**
	 * Retrieves a cell group stored inside the bank.
	 * @param group group name
	 * @return group or null
	 */
	public final ImageGroup getGroup(final String group) {
		return (ImageGroup) this.groups.get(group);
	}

	/**
	 * Unloads images
	 */
	public final void release() {
		ImageGroup ig;
		for(Enumeration e = this.groups.elements(); e.hasMoreElements(); ) {
			ig = (ImageGroup) e.nextElement();
			ig.release();
		}
		// Clearing the shared lastImage keeps the next preload from reusing an image that was just
		// released.
		ImageBank.lastImage = null;
	}

	public final void reload() {
		ImageGroup ig;
		for(Enumeration e = this.groups.elements(); e.hasMoreElements(); ) {
			ig = (ImageGroup) e.nextElement();
			ig.reload();
		}
	}
}
