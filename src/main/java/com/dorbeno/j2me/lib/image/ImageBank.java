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
	private static Image _ldBI = null;
	/** File name of {@link #_ldBI}. */
	private static String _key;
	/** All banks created so far. */
	private static Vector images = new Vector();
	/** Characters of the frames read from the index file. */
	public static String text;

	/**
	 * Creates a bank and loads {@code bitmapName + ".idx"} if that resource exists.
	 */
	public ImageBank(String bitmapName, boolean customCharCode){
		text = "";
		InputStream idx = null;
		if((idx = getClass().getResourceAsStream(bitmapName + ".idx")) != null)
			load(bitmapName, idx, customCharCode);
		images.addElement(this);
		Application.collectGarbage();
	}

	/**
	 * Loads the groups and frames of the bank from the binary {@code .idx} format.
	 * @param name bank name; the part after the first character up to the first '.' prefixes the PNG file names
	 * @param idx the opened index stream
	 * @param customCharCode when set, the PNG files of the frames are loaded right away
	 */
	private void load(final String name, final InputStream idx, boolean customCharCode) {
		DataInputStream in;
		ImageGroup ig;

		in = new DataInputStream(idx);
		Application.updateProgress();
		final String _name = name.substring(1, name.indexOf("."));
		try {
			in.readShort();				// Version (not used)
			format	= in.readByte();	// Main format flags
			final short TILE_WIDTH = in.readShort();
			final short numGroups	= in.readShort();
			int cellNum	= 0;			// Global cell counter; the group loop ends once it reaches numGroups
			while(cellNum < numGroups) {

				final short cells		= in.readShort();					// Group cell frames
				final String groupName	= in.readUTF();
				this.groups.get(groupName);
				this.groups.put(groupName, ig = new ImageGroup());
				ig.init(format, cells, TILE_WIDTH);

				for(int frame = 0; frame < cells; ++frame){
					short x = 0, y = 0, w, h;
					short dx = 0, dy = 0, tx = 0, ty = 0;
					final byte flg		= in.readByte();
					final byte frameIdx	= in.readByte();				// Used for the fileIndex array in ImageGroup

					final String png;
					if(frameIdx > 9) {		// Double digit
						png = _name + "_" +frameIdx + ".png";
					}else {
						png = _name + "_0" +frameIdx + ".png";
					}
					//	Add to fileNames (or get already added file index), then update fileIndexes.
					ig.addFile(png);
					if(ig.fileIndexes != null)
						ig.fileIndexes[frame] = (byte) ig.indexOf(png);

					// Compact cell: byte size, followed by three unused shorts
					if((flg & 4) != 0) {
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
					if(customCharCode){
						final int fileIdx	= ig.fileIndexes != null? (int)ig.fileIndexes[frame]: 0;
						if(ig.images[fileIdx] == null) {
							final String file	= (String)ig.fileNames.elementAt(fileIdx);
							// Reuse the last loaded image while the same file follows
							if(_ldBI == null || _key.compareTo(file) != 0) {
								_ldBI	= null;
								_ldBI	= getImage("/" + file);
								_key	= file;
							}
							ig.images[fileIdx]	= _ldBI;
						}
					}

					// TEXT
					if((format & 1) != 0) {
						text	+= (char)in.readShort();
					}

					++cellNum;
				}

			}

			// Aliases: groups of plain frames
			if((format & 4) != 0){
				int total = in.readShort();
				int i = 0;
				while(i < total){
					final short cells		= in.readShort();
					final String groupName	= in.readUTF();
					this.groups.get(groupName);
					this.groups.put(groupName, ig = new ImageGroup());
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
		Image found = null, _tmp = null;
		ImageBank _this;

		applet: for(int i = 0; i < images.size(); ++i) {
			// Looping ImageBanks to search image... expensive... found?
			_this = (ImageBank)images.elementAt(i);
			for(Enumeration frames = _this.groups.elements(); frames.hasMoreElements(); ) {
				final ImageGroup ig = (ImageGroup) frames.nextElement();
				for(int frame = 0; frame < ig.fileNames.size(); ++frame) {
					_tmp		= null;
					final String _name = (String)ig.fileNames.elementAt(frame);
					if(ig.images[frame] != null && img.equals("/" + _name)) {
						_tmp	= ig.images[frame];
						break;
					}
				}

				if(_tmp != null) {
					found	= _tmp;
					break applet;
				}
			}
		}

		if(found != null) return found;
		else Application.collectGarbage();

		// Load from jar only when necessary
		Application.updateProgress();
		try {
			System.out.println("Loading PNG " + img);
			_tmp = Image.createImage(img);
			Application.updateProgress();
		} catch(Exception e) {
			System.out.println("** Failed loading PNG " + img + " **");
			_tmp = null;
		}
		return _tmp;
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
		for(Enumeration frames = this.groups.elements(); frames.hasMoreElements(); ) {
			ig = (ImageGroup) frames.nextElement();
			ig.release();
		}
		ImageBank._ldBI = null;
	}

	public final void reload() {
		ImageGroup ig;
		for(Enumeration frames = this.groups.elements(); frames.hasMoreElements(); ) {
			ig = (ImageGroup) frames.nextElement();
			ig.reload();
		}
	}
}
