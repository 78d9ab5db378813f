/*
 * Saves game data as a single record in a record store. save writes playerData, options,
 * PlayerProfile, GameState and FlagStore back to back into one buffer, at offsets summed from
 * their getSize values. load reads them in the same order, so the block order and sizes must match
 * between the two. Each call opens the store and closes it in finally, and opened shows whether it
 * is currently open.
 */
package unnamed;

import com.iplay.WCP2007.BIGPool3D;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class SaveManager {
	private static boolean opened;
	private static RecordStore recordStore;
	private static int recordId = 1;
	private static byte[] buffer;
	public static Settings playerData = new Settings();
	public static GameState gameStats = new GameState();
	public static Options options = new Options();
	public static FlagStore progress = new FlagStore();
	public static Settings settings = new Settings();

	/**
	 * Reached when the store cannot be opened: it creates the store, adds an empty record, and
	 * resets the data to defaults.
	 */
	private static void createRecord() {
		try {

			recordStore = RecordStore.openRecordStore("WSC2007.rms", true);
			opened = true;
			recordId = recordStore.addRecord(null, 0, 0);
			resetAndSave();
		} catch (RecordStoreException e) {
			opened = false;
		}

	}

	private static void openRecord() {
		try {

			recordStore = RecordStore.openRecordStore("WSC2007.rms", false);
			opened = true;
			// Uses the most recently added record id as the save slot.
			recordId = recordStore.getNextRecordID() - 1;
		} catch (RecordStoreException e) {

			opened = false;
			createRecord();
		}

	}

	public static void resetAndSave() {
		playerData.reset();
		options.reset();
		PlayerProfile.reset();
		GameState.resetState();
		save();
	}

	private static void resetAll() {
		playerData.reset();
		options.reset();
		PlayerProfile.reset();
		GameState.resetState();
	}

	public static void flushAll() {
		PlayerProfile.save();
	}

	private static void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
		} finally {
			opened = false;
		}

	}

	/**
	 * Returns false when saving is locked on build variant 0 or the store is full. It returns true
	 * without writing when storage is disabled or the store is already open, and also when
	 * building the buffer or any other write step throws.
	 */
	public static boolean save() {
		if (BIGPool3D.buildVariant == 0 && BIGPool3D.saveLocked) {
			return false;
		} else if (!BIGPool3D.storageEnabled || opened) {
			return true;
		} else {
			openRecord();

			try {
				// The buffer is the sum of all block sizes, and each block is written at the
				// running offset.
				buffer = new byte[Settings.getSize() + Options.getSize() + PlayerProfile.getSize() + GameState.getSize() + FlagStore.getSize()];
				int offset = 0;
				playerData.writeTo(buffer, offset);
				offset += Settings.getSize();
				options.writeTo(buffer, offset);
				offset += Options.getSize();
				PlayerProfile.writeTo(buffer, offset);
				offset += PlayerProfile.getSize();
				GameState.saveState(buffer, offset);
				offset += GameState.getSize();
				FlagStore.save(buffer, offset);
			} catch (Exception e) {
				return true;
			}

			try {
				recordStore.setRecord(recordId, buffer, 0, buffer.length);
				buffer = null;
				return true;
			} catch (RecordStoreFullException e) {
				closeStore();
				BIGPool3D.storageFull = true;
				opened = false;
				return false;
			} catch (Exception e) {
				return true;
			} finally {
				closeStore();
			}
		}
	}

	/**
	 * Defaults are restored first, so a null record keeps them. Any exception while reading resets
	 * the data and writes the defaults back.
	 */
	public static void load() {
		resetAll();
		openRecord();

		try {
			buffer = recordStore.getRecord(recordId);
			if (buffer == null) {
				return;
			}
			int offset = 0;
			playerData.readFrom(buffer, offset);
			offset += Settings.getSize();
			options.readFrom(buffer, offset);
			offset += Options.getSize();
			PlayerProfile.readFrom(buffer, offset);
			offset += PlayerProfile.getSize();
			GameState.loadState(buffer, offset);
			offset += GameState.getSize();
			FlagStore.load(buffer, offset);
			buffer = null;
		} catch (Exception e) {
			resetAndSave();
		} finally {
			closeStore();
		}

	}

	// an int as four bytes, high first; returns the offset after them
	static int putInt(byte[] data, int offset, int value) {
		data[offset++] = (byte) (value >> 24);
		data[offset++] = (byte) (value >> 16);
		data[offset++] = (byte) (value >> 8);
		data[offset++] = (byte) value;
		return offset;
	}

	/**
	 * Reassembles the big-endian layout written by putInt. Masking with 0xff stops sign extension
	 * of negative bytes.
	 */
	static int getInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
				| data[offset + 3] & 0xff;
	}
}
