/*
 * Saves and restores the player's options through the RMS. write packs the language and then the
 * sound and hint flags into one byte array, kept as the only record of the "settings" store. read
 * unpacks them in that same order, so a change to what one of them stores must be matched in the
 * other.
 */
package com.dorbeno.j2me.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import com.dorbeno.j2me.lib.lang.Language;

public final class GameSettings
{
	//	The player's options, kept in a RecordStore with the language.

	public static boolean showTargetHints = true;
	public static boolean soundOn = true;

	public static void read()
	{
		byte[] data = readRecord("settings");

		// With no saved record, the fields keep their defaults.
		if(data == null)
			return;

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

		Language.read(in);

		try
		{
			soundOn = in.readBoolean();
			showTargetHints = in.readBoolean();
		}
		catch(Exception e)
		{
		}
	}

	public static void write()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		Language.write(out);

		try
		{
			out.writeBoolean(soundOn);
			out.writeBoolean(showTargetHints);
		}
		catch(Exception e)
		{
		}

		writeRecord("settings", bytes.toByteArray());
	}

	//	The record kept under the name, or null when there is none.
	public static byte[] readRecord(String name)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return data;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	//	Keeps the data under the name; no data deletes the record.
	public static void writeRecord(String name, byte[] data)
	{
		try
		{
			// Deleting the store first lets addRecord below get record ID 1, the one readRecord
			// fetches.
			RecordStore.deleteRecordStore(name);
		}
		catch(Exception e)
		{
		}

		// An empty array leaves the store deleted, so readRecord then returns null.
		if(data.length == 0)
			return;

		try
		{
			RecordStore rs = RecordStore.openRecordStore(name, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}
}
