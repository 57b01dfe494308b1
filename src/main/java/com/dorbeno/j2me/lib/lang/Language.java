package com.dorbeno.j2me.lib.lang;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Manages language selection and localised String retrieval for J2ME.
 *
 * <p>Translated entries are stored as compact {@code byte[]} blobs produced by
 * {@link java.io.DataOutputStream#writeUTF} and decoded on each request by
 * {@link #getText(int)} using a temporary
 * {@link java.io.ByteArrayInputStream} / {@link java.io.DataInputStream} pair.</p>
 *
 * <p><b>Binary format</b> of the language file:</p>
 *
 * <pre>
 * short   langCount    number of languages
 * short   entryCount   total string entries per language
 * [langCount blocks]:
 *   UTF   localeCode
 *   UTF   languageName
 * [entryCount @ langCount blocks]:
 *   UTF   translation
 * </pre>
 *
 * <p>The blocks up to the selected language are read; only the selected block is kept.</p>
 */
public final class Language {

	/** Current selected language, -1 until detected. */
	private static int currentIndex = -1;

	/**
	 * This is the number of entries per language, and it bounds getText.
	 */
	private static int textCount = 0;

	/* Number of languages available.*/
	public static int languageCount = 0;

	/** Locale code prefix for each language. */
	private static String[] localeCodes;

	/** Display names for each language. */
	public static String[] languageNames;

	/**
	 * String storage: each entry is the {@code byte[]} produced by
	 * {@link DataOutputStream#writeUTF}, decoded on demand by {@link #getText(int)}.
	 */
	private static byte[][] texts;

	/** Full path to the language resource file. */
	private static String resourcePath;


	/**
	 * Returns the locale code of the currently active language.
	 */
	public static final String currentCode() {
		// Valid only after load has set currentIndex.
		return localeCodes[currentIndex];
	}

	/**
	 * Loads the language table and the texts of the current language from the resource.
	 * Detects the language from the device locale if none is selected yet.
	 * Previous language texts are overwritten.
	 *
	 * @param path  resource path of the language file
	 */
	public static void load(final String path) {
		resourcePath = path;
		InputStream is = Application.midlet.getClass().getResourceAsStream(path);
		DataInputStream in = new DataInputStream(is);
		try {
			languageCount	= in.readShort();
			textCount	= in.readShort();
			// The arrays are allocated on the first load only. Later loads refill them in place
			// using the first file's sizes.
			if (localeCodes == null){
				localeCodes = new String[languageCount];
				languageNames = new String[languageCount];
				texts	= new byte[textCount][];
			}
			for (int i = 0; i < localeCodes.length; i++) {
				localeCodes[i]	= in.readUTF();
				languageNames[i]	= in.readUTF();
			}
			// Detection runs only while no index is set. setLanguage and read set the index
			// beforehand.
			if(currentIndex == -1) detectLanguage ();
			// Read the blocks up to the current language and keep only its texts
			for (int i = 0; i <= currentIndex; i++) {
				for(int j = 0; j < textCount; ++j) {
					String text = in.readUTF();
					if(i == currentIndex) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						DataOutputStream out = new DataOutputStream(bytes);
						// writeUTF stores a two-byte length followed by the modified UTF-8 bytes,
						// which is exactly what readUTF in getText expects.
						out.writeUTF(text);
						texts[j]	= bytes.toByteArray();
					}
				}
			}
			in.close();
			is.close();
		}	catch (IOException e) {
		}
	}

	/**
	 * Selects the first language whose code prefixes the device locale,
	 * or the first language if none matches.
	 */
	private static void detectLanguage() {
		// This is a prefix match: a locale "en-US" selects code "en". A null locale falls back to
		// language 0.
		final String locale = System.getProperty("microedition.locale");
		boolean indexed = false;
		for (int i = 0; i < languageCount; i++) {
			if (locale != null && locale.startsWith(localeCodes[i])) {
				indexed = true;
				currentIndex = i;
				break;
			}
		}
		if (!indexed) {
			currentIndex = 0;
		}
	}

	/**
	 * Selects a language by index and reloads the texts from the last loaded resource.
	 *
	 * @param index  index into the language arrays (0-based)
	 */
	public static void setLanguage(int index) {
		currentIndex = index;
		// load must have run before, so that resourcePath is set.
		Language.load(resourcePath);
	}


	///////////////////////////////// MIDP IO

	public static void read(final DataInputStream in) {
		try {
			// Only the index is restored. The texts change on the next load.
			currentIndex	 = in.readShort();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a localised string by index.
	 * The stored {@code byte[]} is decoded into a new {@link String} on each call.
	 *
	 * @param textIndex  zero-based index into the texts array
	 * @return the decoded String, or an error marker if out of range
	 */
	public static final String getText(final int textIndex) {
		// Checked against the entry count, not the array length.
		if (textIndex < 0 || textIndex >= textCount)
			return "XX LANGUAGE ERROR XX";
		try {
			// Decode the cached UTF byte[] into a temporary String
			final ByteArrayInputStream bis	= new ByteArrayInputStream(texts[textIndex]);
			final DataInputStream dis		= new DataInputStream(bis);
			return dis.readUTF();
		} catch (final Exception e) {
			// The exception text is returned in place of the translation
			return e.toString();
		}
	}

	public static void write(final DataOutputStream out) {
		try {
			out.writeShort(currentIndex);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
