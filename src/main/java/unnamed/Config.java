package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings 0 to 255, kept as one record of the record store "settings".
 */
public final class Config {
	public static final Config settings = new Config();
	/** Settings 107 and 114, as they were last loaded or stored. */
	public static int blinkColor;
	public static int accentColor;
	/**
	 * Keys are 0 to 255. getValue and setValue do no check, so use verify for input that may be
	 * out of range.
	 */
	private final int[] values = new int[256];

	public static int getValue(int key) {
		return settings.values[key];
	}

	public static void setValue(int key, int value) {
		settings.values[key] = value;
	}

	public static boolean isEnabled(int key) {
		return getValue(key) != 0;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** Throws IllegalArgumentException unless the key names a setting. */
	public static void verify(int key) {
		if (key < 0 || key >= settings.values.length) {
			throw new IllegalArgumentException("setting " + key);
		}
	}

	/** Reads the stored settings; a new store keeps them all 0. */
	final void load() throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore("settings", true);
		try {
			// The settings are the store's only record. MIDP numbers the first record 1.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < values.length; ++i) {
					// A record shorter than 256 ints throws EOFException, which is reported as a
					// RecordStoreException.
					values[i] = in.readInt();
				}
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		} finally {
			store.closeRecordStore();
		}
		// These are cached only here. setValue does not change them.
		blinkColor = getValue(107);
		accentColor = getValue(114);
	}

	/** Writes the settings to the store; an error is reported on the display. */
	public final void flush() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; ++i) {
				out.writeInt(values[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("settings", true);
			try {
				// Overwriting record 1 keeps the store at a single record.
				if (store.getNumRecords() > 0) {
					store.setRecord(1, record, 0, record.length);
				} else {
					store.addRecord(record, 0, record.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// Every failure of writing is 110-1; a failed load is 110-0.
			AbortException.report(new AbortException(110, 1));
		}
	}
}
