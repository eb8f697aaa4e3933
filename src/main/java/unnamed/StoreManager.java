package unnamed;

import java.util.Hashtable;

/**
 * Each contact's record, by number, kept in memory.
 */
final class StoreManager {
	/**
	 * Keys are contact numbers, as strings; Hashtable synchronizes each call.
	 */
	static final Hashtable records = new Hashtable();

	/** Makes a record for the contact unless its number has one. */
	static void register(Contact contact) {
		// An existing record is kept as it is. Its name is not updated here.
		if (openRecord(contact.getValue(0)) == null) {
			RecordHandle record = new RecordHandle();
			record.add(contact);
			record.commit();
		}
	}

	/** The record of that number, or null. */
	static RecordHandle openRecord(String number) {
		return (RecordHandle) records.get(number);
	}

	static void removeRecord(String number) {
		records.remove(number);
	}

	/** Shows the new name in the entry of that number's record. */
	static void putName(String number, String name) {
		RecordHandle record = openRecord(number);
		// A number with no record is ignored.
		if (record != null) {
			record.entry.getItem(3).text = name;
		}
	}
}
